/*
 * Collects product info for one model, setting the loading flag while the flow runs; each emission
 * updates the wizard input and posts a lens selection.
 */
package de.melledor.med.order.ui.wizard

import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

// Coroutine body run by loadLensProduct for the chosen model.
internal suspend fun OrderWizardViewModel.collectLensProduct(selectedModelName: String) {
    orderRepository
        .loadProductInfoForModel(selectedModelName)
        .onStart { isLoading.postValue(true) }
        .onCompletion { isLoading.postValue(false) }
        .collect { productInfo ->
            wizardInput.applyProductInfo(productInfo, isSpherePreferred)
            wizardState.postValue(WizardSelection.LensSelected(wizardInput))
            // Runs after the state is posted, reading the selector type from the input once
            // applyProductInfo has run on it.
            onLensesTypeSelected(wizardInput.sphereSeSelectorType)
        }
}
