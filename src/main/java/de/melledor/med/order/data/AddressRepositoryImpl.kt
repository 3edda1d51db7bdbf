/*
 * Fetches the customer's addresses from one of three remote APIs, picked by the data source of the
 * cached customer model, and stores them locally. It then has the basket set up order addresses
 * and refresh itself. Any failure other than cancellation becomes a RepositoryResult through
 * ApiErrorMapper. After a successful sync, a missing preferred billing or shipping address is
 * reported as an error without failing the sync.
 */
package de.melledor.med.order.data

import android.content.Context
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.data.remote.data_sync.ApiErrorMapper
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.domain.repository.BasketRepository
import db.MedCommerceApi
import network.OrderBackendApi
import repository.AddressRepository
import repository.CustomerRepository
import domain.RepositoryResult
import reporting.ErrorReporter
import app.order.mapping2.CustomerAddressMapper
import java.util.concurrent.CancellationException

/**
 * Repository for handling addresses
 *
 * @param addressLocalSource the local data source for address management
 */
class AddressRepositoryImpl(val context: Context,
                                     customerRepo: CustomerRepositoryImpl,
                                     basketRepo: BasketRepository,
                                     private val addressLocalSource: AddressLocalSource,
                                     private val orderBackendApi: OrderBackendApi,
                                     private val medCommerceApi: MedCommerceApi) :
    AddressRepository {

    private val customerRepository: CustomerRepository = customerRepo
    private val basketRepository: BasketRepository = basketRepo
    private val logTag = AddressRepositoryImpl::class.java.simpleName

    override suspend fun syncAddresses(): RepositoryResult {
        // The kind is read outside the try, so the catch can pass it to the mapper. A failure here
        // propagates uncaught instead of being mapped. The cast always succeeds because the
        // constructor only accepts CustomerRepositoryImpl.
        val entityKind = (customerRepository as CustomerRepositoryImpl)
            .getCachedCustomerModel().dataSource
        return try {
            val customerAddresses = when (entityKind) {
                EntityKind.EntityKindDefault -> CustomerAddressMapper.toCustomerAddressModels(
                    medCommerceApi.fetchRemoteAddressList()
                )
                EntityKind.EntitySubKind.EntitySubKindFirst -> CustomerAddressMapper.toCustomerAddressModelsFromRemote(
                    orderBackendApi.fetchCustomerData()
                )
                EntityKind.EntitySubKind.EntitySubKindSecond -> CustomerAddressMapper.toCustomerAddressModelsFromRemote(
                    CustomerPortalManager.Provider.getInstance(context).api.fetchCustomerAddresses()
                )
            }
            // Addresses are saved before the basket steps and the default check run. If one of
            // those later steps throws, the saved addresses stay in place, but the call still
            // returns the mapped error.
            addressLocalSource.saveAddresses(customerAddresses)
            basketRepository.setUpOrderAddressesIfAbsent()
            basketRepository.refreshBasket()
            reportIfNoDefaultAddressAfterSync()
            RepositoryResult.Success
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {
            // The tag names the source that failed, for example
            // "syncAddresses[EntitySubKindFirst]".
            ApiErrorMapper.mapThrowable(
                entityKind,
                cause,
                "syncAddresses[$entityKind]"
            )
        }
    }

    override suspend fun hasLocalAddresses(): Boolean =
        AddressLocalSource.areBillingOrShippingTypeExisting()

    /**
     * Both lookups run before reporting, so one message shows both flags. For example, with
     * billing present and shipping absent, it reads "billingAddress is null: false,
     * shippingAddress is null: true".
     */
    private suspend fun reportIfNoDefaultAddressAfterSync() {
        val billingIsNull = AddressLocalSource.getPreferredBillingAddress() == null
        val shippingIsNull = AddressLocalSource.getPreferredShippingAddress() == null
        if (billingIsNull || shippingIsNull) {
            ErrorReporter.report(
                IllegalStateException(
                    "Some default addresses are absent after data sync:" +
                            " billingAddress is null: $billingIsNull" +
                            ", shippingAddress is null: $shippingIsNull"
                )
            )
        }
    }
}
