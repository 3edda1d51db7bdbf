/*
 * Pairs an order item with its attachments and optional availability, the unit each basket row
 * renders.
 */
package de.melledor.med.order.ui.basket

import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.domain.model.OrderItemModel

data class OrderItemExtended(
    val orderItem: OrderItemModel,
    val attachments: List<OrderItemAttachmentModel>,
    val availability: ProductAvailability?
)
