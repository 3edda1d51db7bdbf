/*
 * Signs the user in with a Melledor ID token and auth code. On success it stores the session and
 * asks for navigation to the menu; otherwise it returns to the welcome screen with a message. The
 * screen shows LOADING first. The selected country in uiState supplies the Melledor ID settings
 * that go to the login call and, on success, to settingsRepository.save.
 */
package de.melledor.med.order.ui.login

import repository.LoginResult

internal suspend fun WelcomeViewModel.authorizeWithMelledorId(
    melledorTokenRaw: String,
    authCode: String
) {
    updateState(uiState.copy(uiContent = WelcomeViewModel.UiContent.LOADING))

    // Both the selected country and its Melledor ID data must be set before this runs; if either
    // is null this line throws, after LOADING was already shown.
    val melledorIdData = uiState.selectedCountry!!.melledorIdData!!

    val loginResultStatus = loginRepository.loginWithMelledorId(
        jwtEncoded = melledorTokenRaw,
        authCode = authCode,
        supportedMelledorIdCountry = melledorIdData
    )

    when {
        // This case is matched before the Failure check, so it always gets its own message even if
        // the result would also match Failure.
        loginResultStatus == LoginResult.MissingCustomerNumber -> {
            updateState(
                uiState.copy(
                    uiContent = WelcomeViewModel.UiContent.WELCOME
                )
            )
            userMessage.value = WelcomeViewModel.UserMessage.EMPTY_CUSTOMER_NUMBER
        }
        loginResultStatus is LoginResult.Failure -> {
            updateState(
                uiState.copy(
                    uiContent = WelcomeViewModel.UiContent.WELCOME
                )
            )
            userMessage.value = WelcomeViewModel.UserMessage.MELLEDOR_ID_AUTH_FAIL
        }
        loginResultStatus is LoginResult.Success -> {
            try {
                settingsRepository.save(
                    loginResultStatus.token,
                    melledorIdData.channelSiteName,
                    melledorIdData.productAvailEnabled,
                    loginResultStatus.accessToken
                )
                navigation.value = WelcomeViewModel.NavigationEvent.ShowMenuAfterLogin
            } catch (e: Exception) {
                updateState(
                    uiState.copy(
                        uiContent = WelcomeViewModel.UiContent.WELCOME
                    )
                )
                userMessage.value = WelcomeViewModel.UserMessage.ORDER_BACKEND_AUTH_FAIL
            }
        }
    }


}
