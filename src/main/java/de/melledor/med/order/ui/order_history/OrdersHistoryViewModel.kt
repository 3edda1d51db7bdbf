package de.melledor.med.order.ui.order_history

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import androidx.lifecycle.l0_2
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.y_2
import androidx.lifecycle.z_2
import base.BaseViewModel
import base.Resource
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.GetOrderHistoryUseCase
import de.melledor.med.order.domain.OrderHistoryPageData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import repository.DataSyncRepository
import repository.DataSyncState
import util.ErrorReporter

@SuppressLint("CheckResult")
class OrdersHistoryViewModel(
    private val getOrderHistoryUseCase: GetOrderHistoryUseCase,
    private val attachImagesUseCase: AttachImagesToOrderUseCase,
    datSyncStateRepo: DataSyncRepository
) : BaseViewModel() {

    /**
     * Single source of the order list screen state; exposed read-only through orderHistoryFlow.
     */
    private val stateFlow = MutableStateFlow(OrdersViewState())
    val attachmentsState = z_2<Resource<HashMap<String, AttachmentStatus>>>(Resource.Initial)

    val isLoading = z_2(false)
    val hasAttachments = z_2(false)
    /**
     * True only once the sync repository reports SyncFinished; every other state maps to false.
     */
    private val dataSyncState: y_2<Boolean> = l0_2.a(datSyncStateRepo.getState()) { dataSyncState: DataSyncState ->
        dataSyncState is DataSyncState.SyncFinished
    }
    val orderHistoryFlow = stateFlow.asStateFlow()

    // Reacts to the first sync state only, then unregisters itself
    private val dataSyncObserver = object : Observer<Boolean> {
        // Any first value ends observation, so a false first value means hasAttachments is never
        // set from here.
        override fun onChanged(value: Boolean) {
            if (value) {
                hasAttachments.i(true)
            }
            dataSyncState.j(this)
        }
    }

    init {
        viewModelScope.launch {
            stateFlow.value = stateFlow.value.copy(isLoading = true)

            try {
                val orderModelWithOptionalItemsList: OrderHistoryPageData = getOrderHistoryUseCase(stateFlow.value.pageData)
                // New page entries come first, so distinctBy keeps them over held entries with the
                // same order number, e.g. fetched [A2, B] plus held [A1, C] gives [A2, B, C].
                val updatedList = (orderModelWithOptionalItemsList.data + stateFlow.value.orderHistory).distinctBy { it.order.orderNumber }
                stateFlow.value = OrdersViewState(isLoading = false, pageData = orderModelWithOptionalItemsList, orderHistory = updatedList, error = null)
            } catch (e: Throwable) {
                ErrorReporter.reportException(RuntimeException("Failure loading order history", e))
                // On failure the previous page data and list are kept; only the loading flag and
                // error change.
                stateFlow.value = stateFlow.value.copy(isLoading = false, error = e)
            }
        }
        dataSyncState.f(dataSyncObserver)
    }

    override fun onCleared() {
        super.onCleared()
        // Removed here too, in case no sync value arrived before the view model is cleared.
        dataSyncState.j(dataSyncObserver)
    }
}
