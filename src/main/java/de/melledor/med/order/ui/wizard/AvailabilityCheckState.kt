/*
 * Pairs an optional availability check job with its product, quantity and result, if any.
 */
package de.melledor.med.order.ui.wizard

import de.melledor.med.order.ui.basket.BasketUiState
import kotlinx.coroutines.Job

data class AvailabilityCheckState(
    val availabilityCheckJob: Job?,
    val productId: String,
    val quantity: Int,
    val availability: BasketUiState?
)
