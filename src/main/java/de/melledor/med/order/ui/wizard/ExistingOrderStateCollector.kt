/*
 * Restores the lens wizard from a loaded product catalogue paired with an optional stored order
 * item, writing into the view model's shared wizardInput. With an item, it fills the input from
 * the item, rebuilds the cylinder and variant choices from the catalogue, posts a product summary,
 * and asks the view model to load availability and show the item detail. Without one, it replaces
 * the input with an empty state and resets availability. Either way it ends by publishing the
 * input as the lens selection.
 */
package de.melledor.med.order.ui.wizard

import android.text.TextUtils
import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.ui.basket.BasketUiState
import de.melledor.med.order.ui.wizard.view_model.ProductSummaryModel
import kotlinx.coroutines.flow.FlowCollector

/** Collects the loaded order state and emits UI events accordingly. */
class ExistingOrderStateCollector(
    private val model: OrderWizardViewModel,
) : FlowCollector<Pair<ProductInfo, ProductItem?>> {
    override suspend fun emit(value: Pair<ProductInfo, ProductItem?>) {
        val (productInfo, orderItem) = value
        val currentOrderItem = model.currentOrderItem
        if (orderItem != null) {
            // Catalogue data is applied first so that sphereSeSelectorType and isSeSelected
            // reflect it before the item's values are copied in.
            model.wizardInput.applyProductInfo(productInfo, model.isSpherePreferred)
            model.onLensesTypeSelected(model.wizardInput.sphereSeSelectorType)
            model.wizardInput.apply {
                modelName = orderItem.basicType
                showLensFields = true
                // With SE selected the stored spherical string is used, otherwise the diopter; a
                // blank or non-numeric string becomes null.
                val sphericalValue =
                    if (isSeSelected()) {
                        orderItem.spherical
                    } else {
                        orderItem.diopter
                    }
                sphericalSe = sphericalValue?.toFloatOrNull()
                if (!TextUtils.isEmpty(orderItem.cylinder)) {
                    cylinderEnabled = true
                    cylinder = orderItem.cylinder?.toFloatOrNull()
                }
                if (!TextUtils.isEmpty(orderItem.variant)) {
                    variantEnabled = true
                    variant = if (orderItem.variant == "IS_EMPTY") "Standard" else orderItem.variant
                }
                // The pickers offer what the catalogue holds for the restored values.
                sphericalSe?.let {
                    cylinderValues = productInfo.getCylinderValues(it, isSeSelected())
                    variantValues = productInfo.getVariantValues(it, isSeSelected(), cylinder)
                }
            }
            val summaryModel =
                ProductSummaryModel(
                    orderItem.product.name,
                    orderItem.ean,
                    null,
                    diopter = orderItem.diopter,
                    spherical = orderItem.spherical,
                    cylinder = if (model.wizardInput.showCylinderLayout) orderItem.cylinder else null,
                    isLensType = true,
                )
            // A null showAvailability counts as off, so no loading state is shown.
            val basketState =
                if (model.showAvailability == true) BasketUiState.Loading else null
            model.productSummaryState.postValue(
                ProductSummaryState.Visible(
                    summaryModel,
                    basketState,
                ),
            )
            model.loadAvailabilityForOrderItem()
            model.showOrderItemDetail()
        } else {
            model.wizardInput = OrderWizardViewModel.WizardStateFactory.createEmptyWizardState()
            model.resetAvailability()
        }
        // In the empty branch this publishes the newly created state, since wizardInput was
        // replaced above.
        model.wizardState.value = WizardSelection.LensSelected(model.wizardInput)
    }
}
