/*
 * Groups an order's item attachments by integer key under its order number.
 */
package app.domain.model

import de.melledor.med.order.domain.model.OrderItemAttachmentModel

data class OrderAttachmentModel(
    val orderNumber: String,
    val itemsForPositions: Map<Int, List<OrderItemAttachmentModel>>
)
