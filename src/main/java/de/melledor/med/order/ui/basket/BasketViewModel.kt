/*
 * Backs the basket screen by holding the order rows, enriched with attachments and availability,
 * in orderItemsFlow, and exposing them with status messages, addresses and send state as StateFlow
 * and LiveData. The init block refreshes the basket and then, on each basket emission, merges the
 * new rows with the previous ones, publishes addresses, reapplies the cached attachment model and
 * starts an availability check. Availability checks run per row in parallel and write Loading and
 * then a result back into the same flow. Sending increments and saves a customer counter, sends
 * the order, logs analytics events, stores the sent order in orderSent and then uploads
 * attachments, which must come last because the upload reads orderSent.
 */
package de.melledor.med.order.ui.basket

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.OrderDetailsRepositoryImpl
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.OperationState
import de.melledor.med.order.domain.SendOrderUseCase
import de.melledor.med.order.domain.UploadAttachmentsUseCase
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.repository.BasketRepository
import de.melledor.med.order.googleplay.R
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.domain.model.OrderAttachmentModel
import reporting.ErrorReporter
import repository.AvailabilityStore
import repository.CustomerRepository
import repository.OrderDetailsRepository
import ui.AnalyticsHelper

@SuppressLint("StaticFieldLeak")
class BasketViewModel(
    context: Context,
    private val attachImagesToOrderUseCase: AttachImagesToOrderUseCase,
    private val sendOrderUseCase: SendOrderUseCase,
    private val uploadAttachmentsUseCase: UploadAttachmentsUseCase,
    customerRepo: CustomerRepositoryImpl,
    basketRepo: BasketRepository,
    orderDetailsRepository: OrderDetailsRepositoryImpl,
    productAvailRepo: AvailabilityStore,
) : ViewModel() {
    /**
     * The constructor arguments are held under interface types, but saveAndSendOrder casts
     * customerRepository back to CustomerRepositoryImpl; that cast holds only because the
     * constructor requires the implementation type.
     */
    private val customerRepository: CustomerRepository = customerRepo
    private val basketRepository: BasketRepository = basketRepo
    private val orderDetailsRepository: OrderDetailsRepository = orderDetailsRepository
    private val availabilityStore: AvailabilityStore = productAvailRepo
    /**
     * Assigned only in saveAndSendOrder after a successful send; reading it earlier, for example
     * through resendAttachmentsIfNeeded, throws UninitializedPropertyAccessException.
     */
    lateinit var orderSent: OrderModel
    /**
     * Read once in init before the basket is collected; until then it is false and
     * recheckAvailability does nothing.
     */
    private var isAvailabilityEnabled = false
    private val customerFlow = customerRepo.customerFlow

    /**
     * Every writer replaces the whole list and matches rows by orderItem.localId, so localId must
     * be unique per row.
     */
    val orderItemsFlow = MutableStateFlow(emptyList<OrderItemExtended>())
    val uiStateFlow = MutableStateFlow<BasketMessage>(BasketMessage.NoMessage)
    val userMessageFlow = MutableStateFlow<UserMessage?>(null)

    private val addressesEvent: MutableLiveData<AddressesPair?> = MutableLiveData(null)
    private val eventsEvent: MutableLiveData<SendOrderResult> = MutableLiveData(SendOrderResult.Idle)
    /**
     * True only when the basket has items and both addresses are set; it is cleared after a
     * successful send and set again after a failed one.
     */
    val sendingEvent: MutableLiveData<Boolean> = MutableLiveData(false)

    val userMessages = userMessageFlow.asLiveData()
    val addressesData: LiveData<AddressesPair?> = addressesEvent
    val eventsData: LiveData<SendOrderResult> = eventsEvent
    val sendingData: LiveData<Boolean> = sendingEvent
    val orderItemsLive = orderItemsFlow.asLiveData()
    val uiStateLive = uiStateFlow.asLiveData()

    init {
        viewModelScope.launch {
            basketRepository.refreshBasket()
            isAvailabilityEnabled = availabilityStore.isProductAvailabilityEnabled()

            basketRepository.getBasketFlow().collectLatest { orderDetails ->
                val order = orderDetails.order
                val items = orderDetails.items
                // Availability for new or changed rows is Pending when checks are enabled,
                // otherwise null, which marks the row as never checked.
                val availability = if (isAvailabilityEnabled) ProductAvailability.Pending else null

                val current = orderItemsFlow.value
                orderItemsFlow.value = items.map { orderItem ->
                    val existing = current.find { it.orderItem.localId == orderItem.localId }
                    if (existing != null) {
                        // Example: a row whose amount goes from 2 to 3 is reset to Pending and
                        // rechecked, while a row with the same material number and amount keeps
                        // its earlier result.
                        val unchanged = existing.orderItem.materialNr == orderItem.materialNr &&
                                existing.orderItem.amount == orderItem.amount
                        existing.copy(
                            orderItem = orderItem,
                            availability = if (unchanged) existing.availability else availability,
                        )
                    } else {
                        OrderItemExtended(orderItem, emptyList(), availability)
                    }
                }
                // Attachments are reapplied after the rows are rebuilt because new rows start with
                // an empty attachment list.
                addressesEvent.value = AddressesPair(order.deliveryAddress, order.billingAddress)
                applyAttachments()

                // Because collectLatest cancels this block when a newer basket value arrives, the
                // steps after this suspending call may not run for an older emission.
                basketRepository.refreshBasket()
                // Example: three items with a delivery address but no billing address gives false.
                sendingEvent.value = items.isNotEmpty() && order.deliveryAddress != null && order.billingAddress != null

                recheckAvailability()
            }
        }
    }

    /**
     * Starts one async check per row of the list as it is at this moment and waits for all of
     * them; rows added later are checked by the next call.
     */
    fun recheckAvailability() {
        if (isAvailabilityEnabled) {
            viewModelScope.launch {
                orderItemsFlow.value.map { items ->
                    async { checkItemAvailability(items) }
                }.awaitAll()
            }
        }
    }

    /**
     * The availability state is read from the snapshot row passed in, not from the current flow
     * value.
     */
    private suspend fun checkItemAvailability(item: OrderItemExtended) {
        val orderItem = item.orderItem

        // Unsupported rows are never checked, so their state stays at Pending or null.
        if (orderItem.isUnsupportedProduct) return

        // results checked within the last 55 minutes are still valid
        val since = System.currentTimeMillis() - 3_300_000L

        val availabilityState = item.availability

        // A check is skipped while one is in flight or when an Available result is recent enough.
        // Example: a result checked 10 minutes ago is at or after since and is kept, one checked
        // 60 minutes ago is rechecked, and Pending or Unknown is always rechecked.
        if (
            (availabilityState is ProductAvailability.Loading)
            ||
            (availabilityState is ProductAvailability.Available) && availabilityState.model.checkedTimeMillis >= since
        ) {
            return
        }
        // Loading is written first so that a second recheck started meanwhile skips this row.
        updateItemAvailability(orderItem.localId, ProductAvailability.Loading)

        val availability = try {
            // A null materialNr makes the !! throw; that exception is caught below like any lookup
            // failure.
            val model = availabilityStore.getProductAvailability(orderItem.localId, orderItem.materialNr!!, orderItem.amount, since)
            if (model != null) {
                ProductAvailability.Available(model)
            } else {
                ProductAvailability.Unknown
            }
        } catch (e: Exception) {
            // Any failure becomes Unknown, which the next recheck will retry.
            ProductAvailability.Unknown
        }
        updateItemAvailability(orderItem.localId, availability)
    }

    private fun updateItemAvailability(localId: Long, availability: ProductAvailability?) {
        // If the row was removed in the meantime, no localId matches and the list is left
        // unchanged apart from being replaced.
        orderItemsFlow.value = orderItemsFlow.value.map { items ->
            if (items.orderItem.localId == localId) {
                items.copy(availability = availability)
            } else {
                items
            }
        }
    }

    /**
     * Apply the current [attachments] model to [orderItemsFlow], for every row not just those
     * referenced in the model. If the model is missing every row gets an empty list.
     */
    private fun applyAttachments() {
        val model = attachments
        // Attachments are keyed by localPosition, while availability updates match rows by
        // localId.
        orderItemsFlow.value = orderItemsFlow.value.map { items ->
            items.copy(attachments = model?.itemsForPositions?.get(items.orderItem.localPosition) ?: emptyList())
        }
    }

    /**
     * Filled only by refreshDataAndStartAvailabilityTimer; while null, applyAttachments gives
     * every row an empty list.
     */
    private var attachments: OrderAttachmentModel? = null

    /**
     * Never created here; onCleared stops whatever timer has been assigned to it from outside.
     */
    var availabilityTimer: Timer? = null

    private suspend fun sendAttachmentsIfNeeded() {
        // The order number of the sent order is passed as the upload key.
        val username = orderSent.orderNumber
        // When customerFlag is off, no upload runs and the order is reported as a success at once.
        if (!MeditecApplication.customerFlag) {
            uiStateFlow.value = BasketMessage.NoMessage
            eventsEvent.value = SendOrderResult.OrderSuccess(orderSent)
            return
        }
        // Collects upload states until the flow completes: Failure clears the message, sets
        // InProgress and reports the error, Idle reports success, and Progress shows a counter.
        uploadAttachmentsUseCase.uploadAttachmentAll(username!!).collectLatest {
            when (it) {
                is OperationState.Failure -> {
                    uiStateFlow.value = BasketMessage.NoMessage
                    eventsEvent.value = SendOrderResult.InProgress
                    ErrorReporter.report(RuntimeException("Fail to upload attachments", it.throwable))
                }
                is OperationState.Idle -> {
                    uiStateFlow.value = BasketMessage.NoMessage
                    eventsEvent.value = SendOrderResult.OrderSuccess(orderSent)
                }
                is OperationState.Progress -> {
                    // Example: step 3 of total 5 passes the strings "3" and "5" into the count
                    // pattern.
                    uiStateFlow.value = BasketMessage.StringResMessage(
                        R.string.progress_sending_attachments,
                        R.string.attachment_count_pattern,
                        listOf(it.step.toString(), it.total.toString())
                    )
                }
            }
        }
    }

    /**
     * Requires that saveAndSendOrder has already set orderSent.
     */
    fun resendAttachmentsIfNeeded() {
        viewModelScope.launch {
            sendAttachmentsIfNeeded()
        }
    }

    fun refreshDataAndStartAvailabilityTimer() {
        viewModelScope.launch {
            try {
                // update shared basket and UI
                val customer = customerFlow.value!!
                // Only customers on the default data source see the sync message; the sync itself
                // runs in both branches.
                if (!customer.usesDefaultDataSource) {
                    basketRepository.syncSharedBasketContent()
                } else {
                    uiStateFlow.value = BasketMessage.StringResMessage(R.string.sync_shared_basket)
                    basketRepository.syncSharedBasketContent()
                    uiStateFlow.value = BasketMessage.NoMessage
                }

                // check for attachments if needed
                if (MeditecApplication.customerFlag) {
                    // Attachments are loaded on the IO dispatcher; on failure the stack trace is
                    // printed and the previous model stays in place.
                    withContext(Dispatchers.IO) {
                        try {
                            attachments = attachImagesToOrderUseCase.getOrderAttachments("")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Runs even when customerFlag is off, so rows get the last model or, if none was
                // ever loaded, empty lists.
                applyAttachments()

                recheckAvailability()
            } catch (e: Exception) {
                ErrorReporter.report(RuntimeException("Fail", e))
            }
        }
    }

    fun removeAllItems() {
        viewModelScope.launch {
            try {
                // The deleting message stays up until both removals finish or one fails.
                uiStateFlow.value = BasketMessage.StringResMessage(R.string.deleting)
                basketRepository.removeAllOrderItems()
                val username = ""
                attachImagesToOrderUseCase.attachmentsRepository.deleteOrderAttachments(username)
            } catch (e: Exception) {
                uiStateFlow.value = BasketMessage.NoMessage
                ErrorReporter.report(RuntimeException("Fail to remove all order items", e))
                userMessageFlow.value = UserMessage.FAIL_TO_DELETE_ITEMS
                // Returning here skips the final message clear, which the catch block has already
                // done.
                return@launch
            }
            uiStateFlow.value = BasketMessage.NoMessage
        }
    }

    fun removeAllUnsupportedProducts() {
        viewModelScope.launch {
            // The unsupported rows are captured before any deletion; if one removal fails, the
            // rows removed before it stay removed.
            val itemsToRemove = orderItemsFlow.value.filter { it.orderItem.isUnsupportedProduct }
            try {
                uiStateFlow.value = BasketMessage.StringResMessage(R.string.deleting)
                val username = ""
                for (itemToRemove in itemsToRemove) {
                    basketRepository.removeOrderItem(itemToRemove.orderItem.localId)
                    attachImagesToOrderUseCase.attachmentsRepository.deleteOrderItemAttachments(
                        username,
                        itemToRemove.orderItem.localPosition
                    )
                }
            } catch (e: Exception) {
                uiStateFlow.value = BasketMessage.NoMessage
                ErrorReporter.report(RuntimeException("Fail to remove order item", e))
                userMessageFlow.value = UserMessage.FAIL_TO_DELETE_ITEMS
                return@launch
            }
            uiStateFlow.value = BasketMessage.NoMessage
        }
    }

    fun removeItem(itemToRemove: OrderItemExtended) {
        viewModelScope.launch {
            try {
                uiStateFlow.value = BasketMessage.StringResMessage(R.string.deleting)
                basketRepository.removeOrderItem(itemToRemove.orderItem.localId)
                val username = ""
                attachImagesToOrderUseCase.attachmentsRepository.deleteOrderItemAttachments(
                    username,
                    itemToRemove.orderItem.localPosition
                )
            } catch (e: Exception) {
                uiStateFlow.value = BasketMessage.NoMessage
                ErrorReporter.report(RuntimeException("Fail to remove order item", e))
                userMessageFlow.value = UserMessage.FAIL_TO_DELETE_ITEMS
                return@launch
            }
            uiStateFlow.value = BasketMessage.NoMessage
        }
    }

    fun saveAndSendOrder() {
        viewModelScope.launch {
            // The counter step needs the local source of the concrete repository, hence the cast.
            val localSource = (customerRepository as CustomerRepositoryImpl).localSource
            // Without a current customer the counter step is skipped and the order is still sent;
            // a failed save is reported and rethrown, so the send does not happen.
            localSource.getCurrentBlocking()?.let {
                ErrorReporter.log("customer before increment", it.toString())
                it.incCounter()
                ErrorReporter.log("customer after increment", it.toString())
                try {
                    it.save()
                } catch (e: Exception) {
                    ErrorReporter.report(
                        RuntimeException("trying to save incremented customer", e),
                        mapOf("customer" to it.toString())
                    )
                    throw e
                }
            }
            // Reloads the cached customer after the counter change and before sendOrderUseCase
            // runs.
            localSource.refreshCachedCustomer()
            val result = sendOrderUseCase.invoke()
            if (result is SendOrderUseCase.Success) {
                // Order created, the result carries the order number
                val orderNumber = result.orderNumber

                // One success event is logged with customer params when a customer model exists,
                // plus the order number as label.
                val firebaseTracking = MeditecApplication.ServiceLocator.firebaseTracking
                val customerModelOrNull = (firebaseTracking.customerRepository as CustomerRepositoryImpl).getCustomerModel()
                val successBundle = Bundle()
                customerModelOrNull?.let { customerModel ->
                    firebaseTracking.addCustomerParams(successBundle, customerModel)
                }
                AnalyticsHelper.putParam("additional", null, successBundle)
                successBundle.putString("label", orderNumber)
                successBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Basket Screen")
                firebaseTracking.firebaseAnalytics.logEvent("Send Order success", successBundle)

                // Sending is disabled once the order is accepted.
                sendingEvent.value = false

                /**
                 * for every item in order send a separate event
                 */
                val orderItems = orderItemsFlow.value.map { it.orderItem }
                val customerModel =
                    (firebaseTracking.customerRepository as CustomerRepositoryImpl).getCustomerModelOrThrow()
                for (orderItem in orderItems) {
                    val bundle = Bundle()
                    firebaseTracking.addCustomerParams(bundle, customerModel)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Checkout order")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderItem.ean)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderItem.name)
                    bundle.putString(FirebaseAnalytics.Param.QUANTITY, orderItem.amount.toString())
                    bundle.putString(FirebaseAnalytics.Param.PRICE, 1.0.toString())
                    bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderNumber)
                    firebaseTracking.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
                }

                // The stored details for the new order number must exist, otherwise the !! throws
                // and no attachments are sent.
                val orderDetails = orderDetailsRepository.getDetailsForLocalOrder(orderNumber)!!
                orderSent = orderDetails.order

                // Must follow the orderSent assignment, since the upload reads it.
                sendAttachmentsIfNeeded()
            } else if (result is SendOrderUseCase.Failure) {
                sendingEvent.value = true
                uiStateFlow.value = BasketMessage.NoMessage
                eventsEvent.value = SendOrderResult.OrderFailure(result.orderNumber, result.sendOrderError)
            }
        }
    }

    /**
     * Cancels any assigned timer, purges its cancelled tasks and clears the field so it is not
     * cancelled twice.
     */
    override fun onCleared() {
        availabilityTimer?.apply {
            purge()
            cancel()
            availabilityTimer = null
        }
    }

    /**
     * Runs in viewModelScope, so it is cancelled if the ViewModel is cleared, and errors from the
     * repository are not caught here.
     */
    fun setSelectedBillingAddress(selectedBillingAddressId: Long) {
        viewModelScope.launch {
            basketRepository.setSelectedBillingAddress(selectedBillingAddressId)
        }
    }

    /**
     * Same as the billing setter, but for the delivery address.
     */
    fun setSelectedDeliveryAddress(selectedDeliveryAddressId: Long) {
        viewModelScope.launch {
            basketRepository.setSelectedDeliveryAddress(selectedDeliveryAddressId)
        }
    }
}
