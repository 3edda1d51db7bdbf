package de.melledor.med.order.domain.model

import java.io.Serializable

/**
 * Represents an order. Can contain a list with order items or not.
 *
 * @property order The order.
 * @property items List of items belonging to the order.
 */
class OrderModelWithOptionalItems(
    val order: OrderModel,
    val items: java.util.ArrayList<OrderItemModel>?,
) : Serializable {

    /**
     * A null item list differs from an empty one. Non-null lists match only with equal items in
     * the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderModelWithOptionalItems) return false

        if (order != other.order) return false
        return items == other.items
    }

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "OrderModelWithOptionalItems(order=$order, items=$items)"
}
