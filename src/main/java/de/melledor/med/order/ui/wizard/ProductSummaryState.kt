/*
 * A product summary is either Hidden, or Visible with its model and an availability state that may
 * be null.
 */
package de.melledor.med.order.ui.wizard

import de.melledor.med.order.ui.basket.BasketUiState
import de.melledor.med.order.ui.wizard.view_model.ProductSummaryModel

sealed class ProductSummaryState {
    object Hidden : ProductSummaryState()
    data class Visible(val productSummary: ProductSummaryModel, val availability: BasketUiState?) :
        ProductSummaryState()
}
