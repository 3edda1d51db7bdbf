/*
 * Wraps BasketItemAvailability in the app theme, stretched to full width, and passes the given
 * basket state through unchanged.
 */
package de.melledor.med.order.ui.basket

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.melledor.med.order.ui.jcompose.theme.MelledorOrderAppTheme

@Composable
fun ProductAvailabilityStatus(availState: BasketUiState) {
    MelledorOrderAppTheme {
        BasketItemAvailability(availabilityState = availState, modifier = Modifier.fillMaxWidth())
    }
}
