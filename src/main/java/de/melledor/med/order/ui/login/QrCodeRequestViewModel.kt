/*
 * Collects the fields of a QR-code request form and sends them through the login repository. A
 * country taken from saved state is set once at construction. The fields and their error flags
 * live in a Compose-observed UiState, and the result of a send is published on a StateFlow.
 * sendRequest does not check the error flags, so validateFields runs separately.
 */
package de.melledor.med.order.ui.login

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melledor.med.order.domain.model.CountryModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import repository.CountryResult
import repository.LoginRepository

@SuppressLint("StaticFieldLeak")
class QrCodeRequestViewModel(
  context: Context,
  private val loginRepo: LoginRepository,
  savedStateHandle: SavedStateHandle
) : ViewModel() {

  val sendStatusFlow = MutableStateFlow<SendStatus>(SendStatus.Idle)
  val sendStatus: StateFlow<SendStatus> = sendStatusFlow

  var uiState by mutableStateOf(UiState())

  init {
    // The !! throws if the "selectedCountry" entry is missing, so the view model cannot be built
    // without it.
    val selectedCountry = savedStateHandle.get<CountryModel>("selectedCountry")!!
    uiState = uiState.copy(selectedCountry = selectedCountry)
  }

  fun validateFields(): Boolean {
    // This local extension shadows String.isBlank so that null counts as blank: null and "  " both
    // set an error flag.
    fun String?.isBlank(): Boolean {
      return this.isNullOrBlank()
    }
    // All four flags are recomputed on each call, so a field that has been filled in loses its
    // earlier error.
    uiState = uiState.copy(
      nameError = uiState.name.isBlank(),
      emailOrPhoneError = uiState.emailOrPhone.isBlank(),
      clinicNameError = uiState.clinicName.isBlank(),
      clinicAddressError = uiState.clinicAddress.isBlank()
    )
    return !uiState.nameError
        && !uiState.emailOrPhoneError
        && !uiState.clinicNameError
        && !uiState.clinicAddressError
  }

  fun sendRequest() {
    viewModelScope.launch {
      uiState = uiState.copy(isSending = true)
      // Null fields are sent as empty strings rather than failing.
      val name = uiState.name ?: ""
      val emailOrPhone = uiState.emailOrPhone ?: ""
      val country = uiState.selectedCountry?.countryName ?: ""
      val clinicName = uiState.clinicName ?: ""
      val clinicAddress = uiState.clinicAddress ?: ""

      val result = loginRepo.requestQrCode(name, emailOrPhone, country, clinicName, clinicAddress )
      // isSending is cleared before the outcome is published.
      uiState = uiState.copy(isSending = false)
      // StateFlow drops a value equal to its current one, so a second Success in a row does not
      // emit again.
      when (result) {
        is CountryResult.Success -> {
          sendStatusFlow.value = SendStatus.Success
        }
        is CountryResult.Failure -> {
          sendStatusFlow.value = SendStatus.Error
        }
      }
    }
  }

  companion object {
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()
  }

  /**
   * Idle is only the starting value; no code here sets it back.
   */
  sealed interface SendStatus {
    data object Idle : SendStatus
    data object Success : SendStatus
    data object Error : SendStatus
  }

  data class UiState(
    val isSending: Boolean = false,
    val name: String? = null,
    val nameError: Boolean = false,
    val emailOrPhone: String? = null,
    val emailOrPhoneError: Boolean = false,
    val selectedCountry: CountryModel? = null,
    val clinicName: String? = null,
    val clinicNameError: Boolean = false,
    val clinicAddress: String? = null,
    val clinicAddressError: Boolean = false
  )
}
