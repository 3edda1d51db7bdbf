package de.melledor.med.order.ui.wizard

import android.util.Log
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

// Coroutine body run by applyStateForExistingOrder: looks up the product of the order item and follows its order.
internal suspend fun OrderWizardViewModel.collectExistingOrderState() {
    // onCompletion sits before catch, so isLoading is reset to false even when loading fails.
    orderRepository
        .loadProductItemByMaterialNumber(orderItem.materialNr)
        .flatMapMerge { productItem ->
            productItem?.let {
                // A missing product item emits null, so existingOrderItem is cleared rather than
                // left holding an earlier order.
                flowOf(orderRepository.loadOrderItemByProductItem(it))
            } ?: flowOf(null)
        }
        .onStart { isLoading.postValue(true) }
        .onCompletion { isLoading.postValue(false) }
        // Errors end the flow and are logged.
        .catch { error -> Log.e("OrderWizardViewModel", "Loading existing order failed", error) }
        .collect { existingOrder -> existingOrderItem.postValue(existingOrder) }
}
