package de.melledor.med.order.ui.basket

import app.domain.model.ProductAvailabilityModel

/**
 * Availability of one basket item: waiting for a check, being checked, known, or not obtainable.
 */
sealed interface ProductAvailability {
    object Pending : ProductAvailability

    object Loading : ProductAvailability

    data class Available(val model: ProductAvailabilityModel) : ProductAvailability

    object Unknown : ProductAvailability
}

/**
 * State shown by [BasketItemAvailability]: pending and running checks show the spinner, a known
 * result its delivery date, an unobtainable one the "not available" line.
 */
fun ProductAvailability.toBasketUiState(): BasketUiState = when (this) {
    ProductAvailability.Pending, ProductAvailability.Loading -> BasketUiState.Loading
    is ProductAvailability.Available -> BasketUiState.Loaded(model)
    ProductAvailability.Unknown -> BasketUiState.Empty
}
