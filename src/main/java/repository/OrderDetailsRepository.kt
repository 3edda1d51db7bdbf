/*
 * Contract that builds order details: for local orders by number or id, for remote orders by
 * number, and by filling details into order items. Only the local lookup by number returns a
 * nullable model.
 */
package repository

import app.domain.model.OrderDetailsModel
import de.melledor.med.order.domain.model.OrderItemModel

interface OrderDetailsRepository {
    suspend fun fillInOrderItemsDetails(orderItems: List<OrderItemModel>): List<OrderItemModel>

    suspend fun getDetailsForLocalOrder(orderNumber: String): OrderDetailsModel?

    suspend fun getDetailsForLocalOrderById(orderId: Long): OrderDetailsModel

    suspend fun getDetailsForRemoteOrder(orderNumber: String): OrderDetailsModel
}
