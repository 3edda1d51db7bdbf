/*
 * Sealed set of basket screen states; only Loaded carries data, the product availability model to
 * show.
 */
package de.melledor.med.order.ui.basket

import app.domain.model.ProductAvailabilityModel

sealed interface BasketUiState {
    data class Loaded(val data: ProductAvailabilityModel) : BasketUiState

    object Empty : BasketUiState

    object Loading : BasketUiState

    object Idle : BasketUiState
}
