/*
 * Pairs one order with its list of order items.
 */
package app.domain.model

import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.domain.model.OrderModel

data class OrderDetailsModel(
    val order: OrderModel,
    val items: List<OrderItemModel>
)
