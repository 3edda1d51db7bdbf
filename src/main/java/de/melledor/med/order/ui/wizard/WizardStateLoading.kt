package de.melledor.med.order.ui.wizard

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** Start of every wizard: reads whether the availability panel is enabled for the customer. */
internal suspend fun loadInitialState(model: OrderWizardViewModel) {
    model.loadShowAvailability()
}

/** Edit of a stored PREMIUM lens: finds its catalogue item, loads the model's lens info and restores the selection. */
internal suspend fun applyStateForExistingOrderLens(model: OrderWizardViewModel) {
    model.orderRepository
        .loadProductItemByMaterialNumber(model.orderItem.materialNr)
        .flatMapConcat { productItem -> model.productInfoFlow(productItem) }
        .onStart { model.setLoadingTrue() }
        .onCompletion { model.setLoadingFalse() }
        .catch { model.onLoadError(it) }
        .collect(ExistingOrderStateCollector(model))
}

/** Edit of a stored PREMIUM consumable: preselects its product and item. */
internal suspend fun applyStateForExistingOrderCons(model: OrderWizardViewModel) {
    model.collectProductItemState()
}

/** A lens model was chosen: loads its catalogue values. */
internal suspend fun loadLensProduct(model: OrderWizardViewModel, selectedModelName: String) {
    model.collectLensProduct(selectedModelName)
}
