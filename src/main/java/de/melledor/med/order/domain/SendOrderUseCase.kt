/*
 * Sends the cached customer's order to one of three repository endpoints, chosen by the customer's
 * dataSource, and returns the repository's Success or Failure unchanged. On Success, it hands the
 * new order number to the attachments repository together with an empty string as the first
 * argument. On Failure, it calls decCounter and save on the stored customer and then refreshes the
 * cached customer.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.SendOrderRepositoryImpl
import de.melledor.med.order.data.local.db_entities.EntityKind
import app.domain.model.SendOrderError
import org.joda.time.DateTime
import repository.CustomerRepository
import repository.SendOrderRepository

class SendOrderUseCase (
    sendOrderRepository: SendOrderRepositoryImpl,
    customerRepo: CustomerRepositoryImpl,
    attachImagesToOrderUseCase: AttachImagesToOrderUseCase,
) {
    /**
     * The constructor takes concrete implementations but keeps them as interfaces, so the Failure
     * branch has to check for the concrete type again.
     */
    private val sendOrderRepository: SendOrderRepository = sendOrderRepository
    private val customerRepository: CustomerRepository = customerRepo
    private val attachImagesToOrderUseCase: AttachImagesToOrderUseCase = attachImagesToOrderUseCase
    private val tag = SendOrderUseCase::class.java.simpleName

    sealed interface SendOrderResult
    data class Success (
        val orderNumber: String
    ) : SendOrderResult
    data class Failure (
        val orderNumber: String,
        val sendOrderError: SendOrderError
    ) : SendOrderResult
    suspend operator fun invoke(): SendOrderResult {
        // One timestamp is taken before dispatch and passed to whichever endpoint is chosen.
        val requestTime = DateTime()
        val customerModel = customerRepository.getCachedCustomerModel()

        val result = when (customerModel.dataSource){
            EntityKind.EntityKindDefault ->{
                sendOrderRepository.sendOrderToMedCommerce(
                    requestTime,
                    customerModel
                )
            }
            EntityKind.EntitySubKind.EntitySubKindFirst -> {
                sendOrderRepository.sendOrderToOrderBackend(
                    requestTime,
                    customerModel
                )
            }
            EntityKind.EntitySubKind.EntitySubKindSecond -> {
                sendOrderRepository.sendOrderToCustomerPortal(
                    requestTime,
                    customerModel
                )
            }
        }

        when(result){
            is Success -> {
                attachImagesToOrderUseCase.attachmentsRepository.changeOrderNumberForAttachments(
                    "",
                    result.orderNumber
                )
                return result
            }
            is Failure -> {
                // decrease app counter if send attempt was not successful
                customerRepository
                    .apply {
                        // The counter rollback runs only when the repository is a
                        // CustomerRepositoryImpl; with any other implementation, the Failure is
                        // returned with no local change.
                        if (this is CustomerRepositoryImpl) {
                            // If there is no current customer, nothing is decremented or saved,
                            // but the cache refresh below still runs.
                            localSource.getCurrentBlocking()?.apply { decCounter(); save() }
                            localSource.refreshCachedCustomer()
                        }
                    }

                return result
            }
        }


    }
}
