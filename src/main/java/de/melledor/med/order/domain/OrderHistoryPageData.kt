/*
 * Holds one page of order history with its millisecond date range and a load-more flag; the range
 * defaults to zero.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.domain.model.OrderModelWithOptionalItems

data class OrderHistoryPageData(
    val startRangeDateMillis: Long = 0,
    val endRangeDateMillis: Long = 0,
    val canLoadMore: Boolean = false,
    val data: List<OrderModelWithOptionalItems>
)
