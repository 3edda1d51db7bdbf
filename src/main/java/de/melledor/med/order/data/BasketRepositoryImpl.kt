/*
 * Keeps a local basket (the current order and its items) in step with a remote shared basket and
 * publishes it as a state flow. Mutating methods write through the local sources, call the remote
 * API only when the cached customer uses the default data source, and then call refreshBasket so
 * the flow holds the freshly mapped current order. A mutex serializes syncSharedBasketContent and
 * the id-based addItemToSharedBasket, but the other methods run without it. Construction blocks
 * until the first refresh has finished.
 */
package de.melledor.med.order.data

import android.content.Context
import android.text.TextUtils
import db.MedCommerceApi
import repository.CustomerRepository
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderStatus
import de.melledor.med.order.domain.repository.BasketRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.order.mapping.OrderMapper
import app.domain.model.OrderDetailsModel
import app.order.mapping2.OrderItemMapper
import retrofit2.HttpException

class BasketRepositoryImpl(
    private val context: Context,
    private val orderLocalSource: OrderLocalSource,
    private val medCommerceApi: MedCommerceApi,
    private val customerRepository: CustomerRepository,
    private val addressLocalSource: AddressLocalSource,
    private val sharedBasketMerger: SharedBasketMerger
) : BasketRepository {

    private val logTag = BasketRepositoryImpl::class.java.simpleName
    private val mutex = Mutex()
    /**
     * Starts as an empty order with no items and NO_STATUS; the refresh in init replaces it before
     * the constructor returns.
     */
    private val basketFlow = MutableStateFlow(
        OrderDetailsModel(
            order = OrderModel(orderNumber = null, billingAddress = null, deliveryAddress = null, orderStatus = OrderStatus.NO_STATUS, date = 0),
            items = emptyList()
        )
    )

    init {
        // runBlocking holds the constructing thread until refreshBasket completes, so the flow
        // never exposes the empty initial order to callers.
        runBlocking {
            refreshBasket()
        }
    }

    override suspend fun updateItemOrAddNew(
        item: OrderItem,
        newCartNumber: String?
    ): BasketRepository.UpdateResult {
        // The cast throws ClassCastException for any other CustomerRepository implementation, and
        // require throws before the try below, so a non-default customer gets an exception rather
        // than FAIL.
        val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()
        require(customer.usesDefaultDataSource)
        // Items that already carry a remote id are updated in place; items without one are added
        // remotely, and any failure there is reported as FAIL.
        if (item.remoteItemId != null) {
            return updateItem(item, newCartNumber)
        }
        return try {
            addItemToSharedBasket(item, newCartNumber)
            BasketRepository.UpdateResult.SUCCESS
        } catch (e: Exception) {
            BasketRepository.UpdateResult.FAIL
        }

    }

    override suspend fun addItemToSharedBasket(medCommerceOrderItemId: Long) {
        // Takes the same mutex as syncSharedBasketContent so an item cannot be uploaded twice by a
        // concurrent sync. The cart number comes from the item's order billing address; an unknown
        // id does nothing.
        mutex.withLock {
            OrderLocalSource.findOrderItemById(medCommerceOrderItemId)?.let {
                addItemToSharedBasket(
                    item = it,
                    cartNumber = it.order.billingAddress?.addressId
                )
            }
        }
    }

    override fun getBasketFlow(): StateFlow<OrderDetailsModel> = basketFlow.asStateFlow()

    override suspend fun removeAllOrderItems() {
        // Items are read outside the try, so a failed read skips the refresh in finally.
        val orderItems = orderLocalSource.getDetailsForCurrentOrder().second
        try {
            val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()

            // Customers not on the default data source only lose their local items.
            if (!customer.usesDefaultDataSource) {
                OrderLocalSource.removeOrderItems(orderItems)
                return
            }

            try {
                // A KotlinNullPointerException from the API is swallowed; any other exception
                // skips the local removal, but finally still refreshes.
                medCommerceApi.deleteAllLineItems()
            } catch (e: KotlinNullPointerException) {
                // ignored
            }

            OrderLocalSource.removeOrderItems(orderItems)
        } finally {
            refreshBasket()
        }
    }

    override suspend fun getCurrentBasket(): OrderDetailsModel {
        val order = orderLocalSource.currentOrder()
        val items = order.items
        return OrderMapper.toOrderWithItems(context, order, items)
    }

    override suspend fun removeOrderItem(orderItemId: Long) {
        // An unknown id returns here without refreshing the flow.
        val orderItem = OrderLocalSource.findOrderItemById(orderItemId) ?: return
        try {
            val remoteItemId = orderItem.remoteItemId
            val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()

            // The remote delete is attempted only for default-source customers and items that were
            // uploaded; a 404 still lets the local removal proceed, while other HTTP errors
            // propagate and leave the item locally.
            if (customer.usesDefaultDataSource && !remoteItemId.isNullOrBlank()) {
                try {
                    medCommerceApi.deleteLineItem(remoteItemId)
                } catch (e: KotlinNullPointerException) {
                    // ignored
                } catch (e: HttpException) {
                    // an item that is already gone remotely is still removed locally
                    if (e.code() != 404) throw e
                }
            }

            OrderLocalSource.removeOrderItem(orderItem)

        } finally {
            refreshBasket()
        }
    }

    override suspend fun syncSharedBasketContent() {
        mutex.withLock {
            try {
                val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()

                // Returning inside withLock releases the mutex.
                if (!customer.usesDefaultDataSource) {
                    return
                }

                val pair = orderLocalSource.getDetailsForCurrentOrder()
                val orderDetails = pair.first
                val localItems = pair.second

                // Items with a null or blank remote id have never been uploaded and are pushed
                // before merging.
                val itemsToAdd = localItems.filter { it.remoteItemId.isNullOrBlank() }

                if (itemsToAdd.isNotEmpty()) {
                    val cartNumber = orderDetails.billingAddress?.addressId

                    for (item in itemsToAdd) {
                        val addedItem = medCommerceApi.addLineItem(
                            OrderItemMapper.toOrderItemModel(
                                item,
                                context = context,
                                invoiceAddress = cartNumber
                            )
                        )
                        // Each item is saved and the flow refreshed right after its upload, so if
                        // a later upload fails the earlier ones keep their remote ids.
                        item.remoteItemId = addedItem.id
                        orderLocalSource.saveOrderItem(item)
                        refreshBasket()
                    }
                }

                val sharedOrderDetails = medCommerceApi.getBasket()

                // The merge gets the item list read before the uploads; those uploaded items now
                // hold their remote ids.
                sharedBasketMerger.mergeWithLocal(
                    orderDetails, localItems, sharedOrderDetails
                )
                refreshBasket()
            } catch (e: Exception) {
                // sync errors are ignored
            }
        }
    }

    override suspend fun refreshBasket() {
        // StateFlow skips emission when the new model equals the current one.
        basketFlow.value = getCurrentBasket()
    }

    override suspend fun setSelectedDeliveryAddress(addressId: Long) {
        val order = orderLocalSource.currentOrder()
        // Choosing the address that is already set returns without saving or refreshing.
        if (order.deliveryAddress?.id == addressId) return
        order.deliveryAddress = AddressLocalSource.findById(addressId)
        orderLocalSource.saveOrder(order)
        refreshBasket()
    }

    override suspend fun setSelectedBillingAddress(addressId: Long) {
        val order = orderLocalSource.currentOrder()
        if (order.billingAddress?.id == addressId) return
        order.billingAddress = AddressLocalSource.findById(addressId)
        orderLocalSource.saveOrder(order)
        refreshBasket()
    }

    override suspend fun setUpOrderAddressesIfAbsent() {
        val deliveryAddress = addressLocalSource.getPreferredForDelivery()
        val billingAddress = addressLocalSource.getPreferredForBilling()

        // Each address is filled only when the order lacks one and a preferred address exists;
        // when both are missing the order is saved and refreshed twice.
        val order = orderLocalSource.currentOrder()
        if (order.deliveryAddress == null && deliveryAddress != null) {
            order.deliveryAddress = deliveryAddress
            orderLocalSource.saveOrder(order)
            refreshBasket()
        }
        if (order.billingAddress == null && billingAddress != null) {
            order.billingAddress = billingAddress
            orderLocalSource.saveOrder(order)
            refreshBasket()
        }
    }

    override suspend fun isProductAlreadyInBasket(barcodeInfo: ProductBarcodeInfo): Boolean {
        val order = orderLocalSource.currentOrder()
        val orderItems = order.items

        // Only the first non-empty field decides: with serial "S1" set, an item matching the ean
        // but holding serial "S2" still gives false. All fields empty gives false.
        if (!TextUtils.isEmpty(barcodeInfo.serial))
            return orderItems.isNotEmpty() && orderItems.any { it.serial == barcodeInfo.serial }
        if (!TextUtils.isEmpty(barcodeInfo.ean))
            return orderItems.isNotEmpty() && orderItems.any { it.ean == barcodeInfo.ean }
        return if (!TextUtils.isEmpty(barcodeInfo.materialNr))
            orderItems.isNotEmpty() && orderItems.any { it.materialNr == barcodeInfo.materialNr }
        else false
    }

    /**
     * Has no lock of its own; the id-based overload wraps it in the mutex. Throws for non-default
     * customers and leaves the local item unchanged if addLineItem fails.
     */
    suspend fun addItemToSharedBasket(item: OrderItem, cartNumber: String?) {
        val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()
        require(customer.usesDefaultDataSource)

        val addedItem =
            medCommerceApi.addLineItem(OrderItemMapper.toOrderItemModel(item, context, cartNumber))
        item.remoteItemId = addedItem.id

        orderLocalSource.saveOrderItem(item)
        refreshBasket()
    }

    private suspend fun updateItem(
        item: OrderItem,
        cartNumber: String?
    ): BasketRepository.UpdateResult {
        val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()
        require(customer.usesDefaultDataSource)

        // Stays SUCCESS unless an HTTP error occurs; a KotlinNullPointerException still saves
        // locally and counts as SUCCESS.
        var result = BasketRepository.UpdateResult.SUCCESS
        val orderItemModel = OrderItemMapper.toOrderItemModel(item, context, cartNumber)

        try {
            medCommerceApi.updateLineItem(
                item.remoteItemId,
                orderItemModel
            )
            orderLocalSource.saveOrderItem(item)
        } catch (e: KotlinNullPointerException) {
            orderLocalSource.saveOrderItem(item)
        } catch (e: HttpException) {
            // A 404 yields NOT_FOUND and any other HTTP code FAIL; in both cases the local item is
            // not saved. Other exceptions propagate after the refresh.
            result = if (e.code() == 404) {
                BasketRepository.UpdateResult.NOT_FOUND
            } else BasketRepository.UpdateResult.FAIL
        } finally {
            refreshBasket()
        }

        return result
    }
}
