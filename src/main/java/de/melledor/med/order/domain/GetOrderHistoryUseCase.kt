/*
 * Builds one page of order history, with the source chosen by the cached customer's dataSource.
 * The two sub-kinds return a single page with zeroed range bounds and no further paging. The
 * default kind pages backwards in time: each call passes in the previous page, and the next range
 * ends at that page's start.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.OrderHistoryRepositoryImpl
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong

class GetOrderHistoryUseCase(
    private val orderHistoryRepository: OrderHistoryRepositoryImpl,
    private val customerRepository: CustomerRepositoryImpl
) {

    suspend operator fun invoke(orderHistoryPageData: OrderHistoryPageData?): OrderHistoryPageData {
        val customerModel = customerRepository.getCachedCustomerModel()
        val dataSource = customerModel.dataSource
        return when (dataSource) {
            // Both range bounds are zero and canLoadMore is false, so callers get the whole list
            // at once.
            EntityKind.EntitySubKind.EntitySubKindFirst -> {
                val ordersFromLocal = orderHistoryRepository.getLocalOrderHistory()
                OrderHistoryPageData(
                    startRangeDateMillis = 0L,
                    endRangeDateMillis = 0L,
                    canLoadMore = false,
                    data = ordersFromLocal.toOrderModelListItems()
                )
            }
            EntityKind.EntitySubKind.EntitySubKindSecond -> {
                val endRangeDateMillis = System.currentTimeMillis()
                val ordersFromLocal = orderHistoryRepository.getOrderHistoryIntershop(customerModel.customerId, endRangeDateMillis)
                OrderHistoryPageData(
                    startRangeDateMillis = 0L,
                    endRangeDateMillis = 0L,
                    canLoadMore = false,
                    data = ordersFromLocal.toOrderModelListItems()
                )
            }
            EntityKind.EntityKindDefault -> {
                loadOrdersForMelledorId(orderHistoryPageData)
            }
        }
    }

    private suspend fun loadOrdersForMelledorId(orderHistoryPageData: OrderHistoryPageData?): OrderHistoryPageData {
        // The new page ends where the previous page started; with no previous page it ends now.
        val endRangeDateMillis = orderHistoryPageData?.startRangeDateMillis ?: System.currentTimeMillis()
        var paginationIndex = 0
        var startRangeDateMillis = 0L
        var historyListItems: List<OrderModelWithOptionalItems>

        // The look-back range doubles on each pass until orders are found or the start reaches zero
        do {
            // The offset is 60, 120 and then 240 days on passes 0, 1 and 2. The start is clamped
            // at 0, and reaching 0 also ends the loop.
            val offset = SIXTY_DAYS_IN_MILLIS * 2.0.pow(paginationIndex)
            val millisCalculated = max(0.0, endRangeDateMillis - offset)
            startRangeDateMillis = millisCalculated.roundToLong()
            val ordersForRange = orderHistoryRepository.getOrderHistoryMelledorId(startRangeDateMillis, endRangeDateMillis)
            historyListItems = ordersForRange
            paginationIndex++
            val needLookMore = startRangeDateMillis > 0L
        } while (historyListItems.isEmpty() && needLookMore)

        // canLoadMore stays true until a range reaches zero. A page can still be empty when every
        // range down to zero held no orders.
        return OrderHistoryPageData(
            startRangeDateMillis = startRangeDateMillis,
            endRangeDateMillis = endRangeDateMillis,
            canLoadMore = startRangeDateMillis > 0L,
            data = historyListItems
        )
    }

    /**
     * Wraps each order with no optional items.
     */
    private fun Iterable<OrderModel>.toOrderModelListItems(): List<OrderModelWithOptionalItems> =
        map { OrderModelWithOptionalItems(it, null) }

    companion object {
        /**
         * Sixty days of 86,400,000 ms each.
         */
        private const val SIXTY_DAYS_IN_MILLIS = 5184000000L
    }
}
