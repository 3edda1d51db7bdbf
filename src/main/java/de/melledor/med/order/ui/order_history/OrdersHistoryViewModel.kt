/*
 * Holds the order history screen's state: the paged order list as a StateFlow, and the attachment
 * statuses, loading flag and attachment flag as LiveData. Creating the model starts the first page
 * load and watches the data sync state for a single value. loadOrderHistory appends each fetched
 * page to the held list. loadAttachmentsIfNeeded fetches attachments through Rx and passes the
 * outcome to the loading and result handler classes. onCleared detaches the sync observer and
 * disposes the attachment subscriptions.
 */
package de.melledor.med.order.ui.order_history

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Resource
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.GetOrderHistoryUseCase
import de.melledor.med.order.domain.OrderHistoryPageData
import domain.DataSyncState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import repository.DataSyncRepository
import reporting.ErrorReporter
import result.AttachmentsResult

@SuppressLint("CheckResult")
class OrdersHistoryViewModel(
    private val getOrderHistoryUseCase: GetOrderHistoryUseCase,
    private val attachImagesUseCase: AttachImagesToOrderUseCase,
    datSyncStateRepo: DataSyncRepository
) : BaseViewModel() {

    private val stateFlow = MutableStateFlow(OrderHistoryUiState())
    /**
     * Starts as Initial. LoadingAttachmentsHandler sets it to Loading, and
     * AttachmentsResultHandler sets it to Success or Failure.
     */
    val attachmentsState = MutableLiveData<Resource<HashMap<String, AttachmentStatus>>>(Resource.Initial)

    private val attachmentsDisposables = CompositeDisposable()

    val isLoading = MutableLiveData(false)
    /**
     * Only the sync observer changes this, and it only ever sets it to true, when the first sync
     * value is Running.
     */
    val hasAttachments = MutableLiveData(false)
    /**
     * True while the data sync runs; every other state maps to false.
     */
    private val dataSyncState: LiveData<Boolean> = datSyncStateRepo.getDataSyncState().map { dataSyncState: DataSyncState ->
        dataSyncState is DataSyncState.Running
    }
    val orderHistoryFlow = stateFlow.asStateFlow()

    // Reacts to the first sync state only, then unregisters itself
    private val dataSyncObserver = object : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) {
                hasAttachments.postValue(true)
            }
            dataSyncState.removeObserver(this)
        }
    }

    init {
        loadOrderHistory()
        // observeForever has no lifecycle owner, so the observer must remove itself or be removed
        // in onCleared.
        dataSyncState.observeForever(dataSyncObserver)
    }

    fun loadOrderHistory() {
        viewModelScope.launch {
            // Only the flag changes here; the held list, page data and error stay until the load
            // finishes.
            stateFlow.value = stateFlow.value.copy(isLoading = true)

            try {
                // Each call passes the page data from the last successful load, and the returned
                // page data replaces it for the next call.
                val orderModelWithOptionalItemsList: OrderHistoryPageData = getOrderHistoryUseCase(stateFlow.value.pageData)
                // The older page goes below the held entries; distinctBy keeps the first of a number,
                // e.g. held [A1, C] plus fetched [A2, B] gives [A1, C, B].
                val updatedList = (stateFlow.value.orderHistory + orderModelWithOptionalItemsList.data).distinctBy { it.order.orderNumber }
                // A success builds a fresh state, which clears any earlier error.
                stateFlow.value = OrderHistoryUiState(isLoading = false, pageData = orderModelWithOptionalItemsList, orderHistory = updatedList, error = null)
            } catch (e: Throwable) {
                ErrorReporter.report(RuntimeException("Failure loading order history", e))
                // The list and page data are left as they were, so a retry passes the same page
                // data again.
                stateFlow.value = stateFlow.value.copy(isLoading = false, error = e)
            }
        }
    }

    fun loadAttachmentsIfNeeded() {
        val loadingHandler = LoadingAttachmentsHandler(this)
        val resultHandler = AttachmentsResultHandler(this)
        // Each call adds another subscription, and onCleared disposes them all together. The fetch
        // runs on the io scheduler. Errors are wrapped as AttachmentsResult.Failure so the same
        // result handler covers both paths.
        attachmentsDisposables.add(attachImagesUseCase.attachmentsRepository.getAllAttachments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loadingHandler(it) }
            .subscribe({ resultHandler(it) }, { resultHandler(AttachmentsResult.Failure(it)) }))
    }

    override fun onCleared() {
        super.onCleared()
        dataSyncState.removeObserver(dataSyncObserver)
        attachmentsDisposables.dispose()
    }
}
