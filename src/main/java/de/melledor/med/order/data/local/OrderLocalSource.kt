/*
 * Wraps ActiveAndroid storage of orders and order items in suspend functions that each run on the
 * IO dispatcher. Most paths start from currentOrder, which finds the single current order or
 * creates it with the preferred delivery and billing addresses. Order details are returned either
 * as a Pair or as OrderWithItems. Product availability is kept on each order item as a Gson JSON
 * string, written and read back by id through the companion's lookup.
 */
package de.melledor.med.order.data.local

import com.activeandroid.query.Select
import com.google.gson.Gson
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.domain.model.ProductAvailabilityModel

class OrderLocalSource(private val addressLocalSource: AddressLocalSource) {

    private val gson: Gson = Gson()

    suspend fun currentOrder(): Order = withContext(Dispatchers.IO) {
        var currentOrder: Order? = Order.getCurrentOrder()
        if (currentOrder == null) {
            currentOrder = Order()
            currentOrder.deliveryAddress =
                addressLocalSource.getPreferredForDelivery() as Address?
            currentOrder.billingAddress =
                addressLocalSource.getPreferredForBilling() as Address?
            currentOrder.save()
            // Re-reads through the same lookup later callers use, so the returned order is the
            // stored current one; the non-null assertion throws if the freshly saved order is not
            // found as current.
            currentOrder = Order.getCurrentOrder()!!
        }
        currentOrder
    }

    suspend fun getDetailsForCurrentOrder(): Pair<Order, List<OrderItem>> =
        withContext(Dispatchers.IO) {
            val order = currentOrder()
            Pair(first = order, second = order.items)
        }

    suspend fun getDetailsForOrder(orderId: Long): Pair<Order, List<OrderItem>> =
        withContext(Dispatchers.IO) {
            val order = Order.getOrderFromId(orderId)
            Pair(first = order, second = order.items)
        }

    /**
     * Unlike the id overload, an unknown order number gives an OrderWithItems with a null order
     * and an empty item list.
     */
    suspend fun getDetailsForOrder(orderNumber: String): OrderWithItems =
        withContext(Dispatchers.IO) {
            val order = Select().from(Order::class.java)
                .where("order_number = ?", orderNumber)
                .executeSingle<Order>()
            val lineItems = order?.items
            OrderWithItems(order, lineItems.orEmpty())
        }

    suspend fun saveOrder(order: Order): Long = withContext(Dispatchers.IO) {
        return@withContext order.save()
    }

    companion object {

        suspend fun removeOrderItem(item: OrderItem) = withContext(Dispatchers.IO) {
            return@withContext item.delete()
        }

        /**
         * Items are deleted one by one, so a failure partway leaves earlier items already removed.
         */
        suspend fun removeOrderItems(items: List<OrderItem>) = withContext(Dispatchers.IO) {
            items.forEach { orderItem -> orderItem.delete() }
        }

        suspend fun deleteUnsentOrders() = withContext(Dispatchers.IO) {
            Order.deleteUnsentOrders()
        }

        suspend fun findOrderItemById(id: Long) = withContext(Dispatchers.IO) {
            return@withContext OrderItem.getById(id)
        }
    }

    /**
     * Same result as currentOrder; it creates and saves the order only when none is current.
     */
    suspend fun createCurrentOrderIfAbsent() = withContext(Dispatchers.IO) {
        return@withContext currentOrder()
    }

    suspend fun saveOrderItem(orderItem: OrderItem): Long = withContext(Dispatchers.IO) {
        return@withContext orderItem.save()
    }

    suspend fun getOrderHistory(): List<Order> = withContext(Dispatchers.IO) {
        return@withContext Order.allArchived()
    }

    /**
     * The passed [localId] is expected to be the [OrderItem]'s DB id. Returns whether the update was successful.
     */
    suspend fun saveOrderItemAvailability(localId: Long, availability: ProductAvailabilityModel?) =
        withContext(Dispatchers.IO) {
            // Gives false when no item has this id; otherwise stores the JSON and gives true. A
            // null availability is stored as the JSON text null.
            return@withContext findOrderItemById(localId)?.let {
                val payload = gson.toJson(availability)
                it.productAvailabilityPayload = payload
                it.save()
                true
            } ?: false
        }

    /**
     * Retrieves the [ProductAvailabilityModel] of the [OrderItem] having the given [orderItemId].
     */
    suspend fun getOrderItemAvailability(orderItemId: Long) = withContext(Dispatchers.IO) {
        // Gives null when the item is missing or has no payload; a stored JSON null also parses
        // back to null.
        return@withContext findOrderItemById(orderItemId)?.let {
            if (it.productAvailabilityPayload != null) {
                gson.fromJson(it.productAvailabilityPayload, ProductAvailabilityModel::class.java)
            } else null
        }
    }

}
