/*
 * Shows a form for requesting a QR code, with name, email or phone, clinic name and clinic
 * address. The Compose screen draws viewModel.uiState. Each field callback stores a copy of the
 * state with the new text. A field's error flag is re-checked only while it is already set, so
 * errors clear as the user types but never show before the first send attempt. Sending checks all
 * four fields at once and calls sendRequest only when none is blank. The outcome comes back
 * through sendStatus.
 */
package de.melledor.med.order.ui.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.asLiveData
import app.order.ui.BaseActivity
import de.melledor.med.mobilescanner.utils.CroutonStyle
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.jcompose.theme.MelledorOrderAppTheme
import de.melledor.med.order.ui.login.widgets.RequestQrCodeScreen

class QrCodeRequestActivity : BaseActivity() {

    override fun getScreenName(): String {
        return "QRCode request"
    }

    /**
     * Back press, the close button and a successful send all leave the screen through this method,
     * so they share the dismiss transition.
     */
    override fun finishWithTransition() {
        finish()
        applyDismissTransition()
    }

    override fun onBackPressed() {
        finishWithTransition()
    }

    /**
     * viewModels() keeps one view model for the activity, so the form state and send status
     * survive configuration changes.
     */
    private val viewModel: QrCodeRequestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observe(this) delivers values only while the activity is at least started.
        viewModel.sendStatus.asLiveData().observe(this) { sendStatus ->
            when {
                sendStatus == QrCodeRequestViewModel.SendStatus.Idle -> {
                }
                // On Error the screen stays open with the entered values, so the user can retry.
                sendStatus == QrCodeRequestViewModel.SendStatus.Error -> {
                    DeviceUtils.showCrouton(
                        this,
                        getString(R.string.login_qr_code_request_failed),
                        CroutonStyle.ALERT
                    )
                }
                sendStatus == QrCodeRequestViewModel.SendStatus.Success -> {
                    // The result is set before finishing so the caller receives RESULT_OK.
                    setResult(RESULT_OK)
                    finishWithTransition()
                }
            }
            // Writing Idle back after each handled value means a later re-delivery of the latest
            // value lands on the no-op Idle branch instead of repeating the alert or the finish.
            viewModel.sendStatusFlow.value = QrCodeRequestViewModel.SendStatus.Idle
        }
        setContent {
            val viewState = viewModel.uiState
            MelledorOrderAppTheme {
                RequestQrCodeScreen(
                    uiState = viewState,
                    onNameChanged = {
                        viewModel.uiState = viewModel.uiState.copy(name = it)
                        if (viewModel.uiState.nameError) {
                            // For example, after a failed send sets nameError, typing "A" clears
                            // it, and deleting back to "" sets it again.
                            viewModel.uiState =
                                viewModel.uiState.copy(nameError = QrCodeRequestViewModel.isBlank(it))
                        }
                    },
                    onEmailOrPhoneChanged = {
                        viewModel.uiState = viewModel.uiState.copy(emailOrPhone = it)
                        if (viewModel.uiState.emailOrPhoneError) {
                            viewModel.uiState = viewModel.uiState.copy(
                                emailOrPhoneError = QrCodeRequestViewModel.isBlank(
                                    it
                                )
                            )
                        }
                    },
                    onClinicNameChanged = {
                        viewModel.uiState = viewModel.uiState.copy(clinicName = it)
                        if (viewModel.uiState.clinicNameError) {
                            viewModel.uiState =
                                viewModel.uiState.copy(clinicNameError = QrCodeRequestViewModel.isBlank(it))
                        }
                    },
                    onClinicAddressChanged = {
                        viewModel.uiState = viewModel.uiState.copy(clinicAddress = it)
                        if (viewModel.uiState.clinicAddressError) {
                            viewModel.uiState = viewModel.uiState.copy(
                                clinicAddressError = QrCodeRequestViewModel.isBlank(
                                    it
                                )
                            )
                        }
                    },
                    onSendRequest = {
                        // on send request tap, check if all fields are valid
                        viewModel.uiState = viewModel.uiState.copy(
                            nameError = QrCodeRequestViewModel.isBlank(viewModel.uiState.name),
                            emailOrPhoneError = QrCodeRequestViewModel.isBlank(viewModel.uiState.emailOrPhone),
                            clinicNameError = QrCodeRequestViewModel.isBlank(viewModel.uiState.clinicName),
                            clinicAddressError = QrCodeRequestViewModel.isBlank(viewModel.uiState.clinicAddress)
                        )
                        if (!viewModel.uiState.nameError && !viewModel.uiState.emailOrPhoneError && !viewModel.uiState.clinicNameError && !viewModel.uiState.clinicAddressError) {
                            // The call is reached only when all four freshly computed flags are
                            // false. A blank clinic address alone skips it, yet every blank field
                            // is still flagged in the same pass.
                            viewModel.sendRequest()
                        }
                    },
                    onClose = {
                        finishWithTransition()
                    },
                )
            }
        }
    }
}
