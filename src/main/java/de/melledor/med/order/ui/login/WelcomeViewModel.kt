package de.melledor.med.order.ui.login

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.domain.model.CountryModel
import kotlinx.coroutines.launch
import repository.CountryResult
import repository.LoginRepository
import repository.SettingsRepository
import de.melledor.med.order.ui.login.authorizeWithMelledorId as authorizeWithMelledorIdAndSave

/**
 * State of the welcome (start) screen: where the user goes at start, the country list, the
 * Melledor-ID sign-in. The work itself is in the extensions InitialLoad, RetryLoadCountries and
 * AuthorizeWithMelledorId.
 */
@SuppressLint("StaticFieldLeak")
class WelcomeViewModel(
    private val context: Context,
    val settingsRepository: SettingsRepository,
    private val securedStorage: SecuredStorage,
    private val customerRepository: CustomerRepositoryImpl,
    val loginRepository: LoginRepository,
) : ViewModel() {

    var uiState by mutableStateOf(UiState())

    /** The screen resets it to NoOp after each event: an equal value is not dispatched again. */
    val navigation: MutableLiveData<NavigationEvent> = DistinctLiveData(NavigationEvent.NoOp)

    /** The screen resets it to null after each message. */
    val userMessage: MutableLiveData<UserMessage?> = DistinctLiveData(null)

    private class DistinctLiveData<T>(initial: T) : MutableLiveData<T>(initial) {
        override fun setValue(value: T) {
            if (value != this.value) super.setValue(value)
        }
    }

    init {
        viewModelScope.launch { runInitialLoad() }
    }

    fun updateState(state: UiState) {
        uiState = state
    }

    /**
     * The sorted country list, or null when it could not be loaded.
     */
    suspend fun loadCountries(): List<CountryModel>? =
        when (val result = loginRepository.loadCountries()) {
            is CountryResult.Success -> result.data
            is CountryResult.Failure -> null
        }

    /**
     * A stored customer means the user is logged in: the menu opens. Otherwise the welcome
     * content is shown and the country list is loaded.
     */
    suspend fun checkDataAndNavigateUserToProperPlace() {
        if (customerRepository.getCustomerModel() != null) {
            navigation.value = NavigationEvent.ShowMenu
            return
        }
        updateState(uiState.copy(uiContent = UiContent.WELCOME, isLoading = true))
        val countries = loadCountries()
        updateState(uiState.copy(uiContent = UiContent.WELCOME, isLoading = false, countryList = countries))
    }

    fun authorizeWithMelledorId(idToken: String, code: String) {
        viewModelScope.launch { authorizeWithMelledorIdAndSave(idToken, code) }
    }

    fun onRetryLoadCountries() {
        viewModelScope.launch { retryLoadCountries() }
    }

    data class UiState(
        val uiContent: UiContent? = null,
        val isLoading: Boolean = false,
        val countryList: List<CountryModel>? = null,
        val selectedCountry: CountryModel? = null,
    )

    /** WelcomeScreen branches on the ordinal: LOADING must stay first, WELCOME second. */
    enum class UiContent { LOADING, WELCOME }

    enum class NavigationEvent { ShowLogin, OpenSignInBrowser, ShowMenuAfterLogin, ShowMenu, LoggingOut, NoOp }

    enum class UserMessage { EMPTY_CUSTOMER_NUMBER, MELLEDOR_ID_AUTH_FAIL, ORDER_BACKEND_AUTH_FAIL, CLIENT_SECRET_ABSENT }
}
