/*
 * Reloads the country list on the welcome screen. It sets isLoading, waits RETRY_DELAY of 500 ms
 * and calls loadCountries, then clears isLoading and stores the returned list in uiState.
 */
package de.melledor.med.order.ui.login

import kotlinx.coroutines.delay

private const val RETRY_DELAY = 500L

internal suspend fun WelcomeViewModel.retryLoadCountries() {
    val state = WelcomeViewModel.UiContent.WELCOME

    updateState(
        uiState.copy(
            uiContent = state,
            isLoading = true
        )
    )

    delay(RETRY_DELAY)

    val loadedCountries = loadCountries()

    updateState(
        uiState.copy(
            uiContent = state,
            isLoading = false,
            countryList = loadedCountries
        )
    )
}
