/*
 * Restores the wizard from the product item matching the order item's material number. Each
 * emission replaces productSelection; a found item gets a name-only summary and starts
 * availability and detail loading, while a null one resets availability.
 */
package de.melledor.med.order.ui.wizard

import de.melledor.med.order.ui.basket.BasketUiState
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel
import de.melledor.med.order.ui.wizard.view_model.ProductSummaryModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

// Coroutine body run by applyStateForExistingOrder: restores the wizard from the product of the order item.
internal suspend fun OrderWizardViewModel.collectProductItemState() {
    orderRepository
        .loadProductItemByMaterialNumber(orderItem.materialNr)
        .onStart { isLoading.postValue(true) }
        .onCompletion { isLoading.postValue(false) }
        // Errors end the flow without further handling.
        .catch { }
        .collect { productItem ->
            productSelection = ConsSelectionModel(productItem?.product, productItem)
            if (productItem != null) {
                // Only the name is known here; availability shows Loading when showAvailability is
                // set and is null otherwise.
                productSummaryState.value = ProductSummaryState.Visible(
                    ProductSummaryModel(productItem.name, null, null, null, null, null, false),
                    if (showAvailability) BasketUiState.Loading else null
                )
                loadAvailabilityForOrderItem()
                showOrderItemDetail()
            } else {
                resetAvailability()
            }
            // Posted in both branches, so a missing product still yields a ConsSelected state with
            // a null product.
            wizardState.postValue(WizardSelection.ConsSelected(productSelection))
        }
}
