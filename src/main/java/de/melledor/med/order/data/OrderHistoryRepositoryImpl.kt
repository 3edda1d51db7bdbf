package de.melledor.med.order.data

import android.content.Context
import app.account.OrderHistoryRequest
import app.order.mapping.OrderMapper
import db.MedCommerceApi
import db.MedCommerceClient
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.remote.adapters.RemoteOrderMapper
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.DateTimeFormatterBuilder
import org.joda.time.format.ISODateTimeFormat

/**
 * Order history from the three sources: the local database (order backend), the customer portal
 * and the MedCommerce API (Melledor ID, with line items).
 */
class OrderHistoryRepositoryImpl(
    private val appContext: Context,
    private val orders: MedCommerceApi,
    private val orderDao: OrderLocalSource,
) {

    suspend fun getLocalOrderHistory(): List<OrderModel> =
        orderDao.getOrderHistory().map { OrderMapper.toOrderModel(it) }

    /**
     * The portal answers the whole history up to [endMillis] in one page.
     */
    suspend fun getOrderHistoryIntershop(customerId: String, endMillis: Long): List<OrderModel> {
        val request = OrderHistoryRequest(customerId, dateFormat.print(0L), dateFormat.print(endMillis))
        val response = CustomerPortalManager.Provider.getInstance(appContext).api.getOrderHistory(request)
        return RemoteOrderMapper.mapOrderHistory(response)
    }

    suspend fun getOrderHistoryMelledorId(startMillis: Long, endMillis: Long): List<OrderModelWithOptionalItems> {
        val response = orders.getOrderHistory(
            MedCommerceClient.dateFormat.format(startMillis),
            MedCommerceClient.dateFormat.format(endMillis)
        )
        return response.orders.map { order ->
            val details = RemoteOrderMapper.mapOrderDetails(order, emptyList())
            OrderModelWithOptionalItems(details.order, ArrayList(details.items))
        }
    }

    companion object {
        /** Prints yyyy-MM-dd; parses a date with or without its time part. */
        val dateFormat: DateTimeFormatter = DateTimeFormatterBuilder()
            .append(ISODateTimeFormat.date().printer, ISODateTimeFormat.dateTimeParser().parser)
            .toFormatter()
    }
}
