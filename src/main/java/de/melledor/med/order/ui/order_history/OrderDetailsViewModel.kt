/*
 * Holds the state of an order-details screen. On creation it reads the order passed in saved state
 * and loads its grouped details into orderDetailsState, either locally from items that came with
 * the order or by fetching them. Attachments are loaded on request into attachmentsState, and
 * hasPendingAttachments tells whether any is unsent. sendAttachmentsIfNeeded uploads all
 * attachments of the order, mirrors upload progress in sendState and reloads the attachments when
 * the upload reports Idle.
 */
package de.melledor.med.order.ui.order_history

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.GetOrderDetailsUseCase
import de.melledor.med.order.domain.OperationState
import de.melledor.med.order.domain.OrderDetailsGrouped
import de.melledor.med.order.domain.OrderDetailsGrouper
import de.melledor.med.order.domain.OrderDetailsUseCase
import de.melledor.med.order.domain.UploadAttachmentsUseCase
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import kotlinx.coroutines.launch
import reporting.ErrorReporter
import app.domain.model.OrderDetailsModel
import base.Resource

@SuppressLint("CheckResult")
class OrderDetailsViewModel(
  private val getOrderDetails: GetOrderDetailsUseCase,
  private val fillOrderItemsDetailsUseCase: OrderDetailsUseCase,
  private val groupOrderItemsUseCase: OrderDetailsGrouper,
  private val uploadAttachmentsUseCase: UploadAttachmentsUseCase,
  private val attachImagesToOrderUseCase: AttachImagesToOrderUseCase,
  savedStateHandle: SavedStateHandle,
) : ViewModel() {

  val meditecEnabled = MeditecApplication.customerFlag

  val orderDetailsState =
    MutableLiveData<Resource<OrderDetailsGrouped>>(Resource.Initial)

  val attachmentsState =
    MutableLiveData<Resource<HashMap<Int, List<OrderItemAttachmentModel>>>>(
      Resource.Initial
    )

  val hasPendingAttachments = MutableLiveData(false)

  val sendState = MutableLiveData<OrderHistoryState>(OrderHistoryState.Empty.instance)

  val orderId: String

  init {
    // The saved state must hold "orderExtra" and its order must have an order number; otherwise
    // the !! throws and the view model cannot be built.
    val extraOrder =
      savedStateHandle.get<OrderModelWithOptionalItems>("orderExtra")!!

    orderId = extraOrder.order.orderNumber!!

    // load details
    if (extraOrder.items != null) {
      // When the passed order already carries items, they are only filled in and grouped by
      // package here, so no order fetch is made.
      viewModelScope.launch {
        try {
          orderDetailsState.value = Resource.Loading
          val withItems = OrderDetailsModel(
            extraOrder.order,
            fillOrderItemsDetailsUseCase.orderDetailsRepository.fillInOrderItemsDetails(
              extraOrder.items.toList(),
            ),
          )
          val grouped = groupOrderItemsUseCase.groupByPackage(withItems)
          orderDetailsState.postValue(Resource.Success(grouped))
        } catch (e: Throwable) {
          // Any throwable, from filling in or from grouping, ends as Failure and is reported, so
          // the coroutine never rethrows it.
          orderDetailsState.postValue(Resource.Failure)
          ErrorReporter.report(RuntimeException("Failure loading order details", e))
        }
      }
    } else {
      // Without items, getOrderDetails returns the grouped details directly.
      viewModelScope.launch {
        try {
          orderDetailsState.value = Resource.Loading
          val response =
            getOrderDetails.invoke(orderModel = extraOrder.order)
          orderDetailsState.postValue(Resource.Success(response))
        } catch (e: Throwable) {
          orderDetailsState.postValue(Resource.Failure)
          ErrorReporter.report(RuntimeException("Failure loading order details", e))
        }
      }
    }
  }

  private suspend fun loadAttachments() {
    try {
      attachmentsState.value = Resource.Loading
      val attachmentsPerSlot =
        attachImagesToOrderUseCase.getOrderAttachments(orderId)
      // The slot map is copied into a HashMap because attachmentsState is typed to hold one.
      val attachmentList = HashMap<Int, List<OrderItemAttachmentModel>>()
      attachmentList.putAll(attachmentsPerSlot.itemsForPositions)
      attachmentsState.postValue(Resource.Success(attachmentList))
      // This is true as soon as any attachment in any slot has isSent false. For example, slots
      // {1: [sent], 2: [unsent]} give true, and an empty map gives false.
      hasPendingAttachments.postValue(attachmentList.values.toList().flatten().any { !it.isSent })
    } catch (e: Throwable) {
      attachmentsState.postValue(Resource.Failure)
      // After a failed load the pending flag is cleared, so no pending state is shown without
      // loaded data.
      hasPendingAttachments.postValue(false)
    }
  }

  fun refreshAttachmentsIfAvailable() {
    viewModelScope.launch {
      loadAttachments()
    }
  }

  fun sendAttachmentsIfNeeded() {
    viewModelScope.launch {
      // With the customer flag off, sending fails at once and no upload is attempted.
      if (!MeditecApplication.customerFlag) {
        sendState.value = OrderHistoryState.Failed.instance
        return@launch
      }

      // collect suspends until the upload flow ends. A Failure is reported but does not stop the
      // collection, and each Idle reloads the attachments so the pending flag matches what was
      // sent.
      uploadAttachmentsUseCase.uploadAttachmentAll(orderId).collect {
        when (it) {
          is OperationState.Progress -> {
            // Step and total pass straight through, for example step 2 of 5.
            sendState.value = OrderHistoryState.Progress(it.step, it.total)
          }
          is OperationState.Idle -> {
            sendState.value = OrderHistoryState.Idle.instance
            loadAttachments()
          }
          is OperationState.Failure -> {
            sendState.value = OrderHistoryState.Failed.instance
            ErrorReporter.report(RuntimeException(it.throwable))
          }
        }
      }
    }
  }
}
