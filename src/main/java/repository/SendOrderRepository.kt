/*
 * Sends an order to one of three destinations; every method takes the order time and the customer
 * and returns a SendOrderResult.
 */
package repository

import app.domain.model.CustomerModel
import de.melledor.med.order.domain.SendOrderUseCase.SendOrderResult
import org.joda.time.DateTime

interface SendOrderRepository {
    suspend fun sendOrderToCustomerPortal(datetime: DateTime, customer: CustomerModel): SendOrderResult

    suspend fun sendOrderToMedCommerce(datetime: DateTime, customer: CustomerModel): SendOrderResult

    suspend fun sendOrderToOrderBackend(datetime: DateTime, customer: CustomerModel): SendOrderResult
}
