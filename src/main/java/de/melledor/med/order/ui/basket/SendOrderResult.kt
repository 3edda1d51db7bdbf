/*
 * Sealed lifecycle of sending an order: idle, in progress, then success with the order or failure
 * with its number and error.
 */
package de.melledor.med.order.ui.basket

import de.melledor.med.order.domain.model.OrderModel
import app.domain.model.SendOrderError

sealed interface SendOrderResult {
    object Idle : SendOrderResult
    object InProgress : SendOrderResult
    data class OrderSuccess(val order: OrderModel) : SendOrderResult
    data class OrderFailure(val orderNumber: String, val sendOrderError: SendOrderError) : SendOrderResult
}
