/*
 * Immutable state for an order history screen: a loading flag, optional page data, loaded orders
 * and an error, all empty by default.
 */
package de.melledor.med.order.ui.order_history

import de.melledor.med.order.domain.OrderHistoryPageData
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems

data class OrderHistoryUiState(
    val isLoading: Boolean = false,
    val pageData: OrderHistoryPageData? = null,
    val orderHistory: List<OrderModelWithOptionalItems> = emptyList(),
    val error: Throwable? = null,
)
