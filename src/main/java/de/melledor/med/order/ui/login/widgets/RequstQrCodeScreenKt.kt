/*
 * Renders a form that asks for a name, a contact, a clinic name and a clinic address to request a
 * QR code. Every value and error flag comes from a QrCodeRequestViewModel.UiState.
 * RequestQrCodeScreen maps each field's value and error flag into InputFieldLayout, which draws a
 * label, a hinted text field with an edit icon, a divider and an animated error line. Nothing is
 * stored locally: edits and taps leave only through the callbacks, so the caller must pass a new
 * UiState back before typed text appears. While isSending is true, all fields and the send button
 * are disabled and a spinner shows inside the button.
 */
@file:JvmName("RequstQrCodeScreenKt")

package de.melledor.med.order.ui.login.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.QrCodeRequestViewModel

/**
 * Colour of every field title. InputFieldLayout applies the current content alpha to it, so titles
 * fade when their field is disabled.
 */
val labelColor = Color(0xFF4D4F53)

/**
 * Stateless screen. A null value in uiState is shown as an empty field, and each true error flag
 * maps to the same required-field message. scaffoldState defaults to a remembered instance, so
 * callers may leave it out.
 */
@Composable
fun RequestQrCodeScreen(
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    uiState: QrCodeRequestViewModel.UiState,
    onNameChanged: (String) -> Unit,
    onEmailOrPhoneChanged: (String) -> Unit,
    onClinicNameChanged: (String) -> Unit,
    onClinicAddressChanged: (String) -> Unit,
    onSendRequest: () -> Unit,
    onClose: () -> Unit
) {
    // Resolved once because stringResource is itself composable, and all four errorMsg expressions
    // below reuse the same message.
    val fieldRequiredMsg = stringResource(R.string.field_is_required)
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.request_qr_btn)) },
                modifier = Modifier.height(60.dp),
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                    }
                },
                backgroundColor = Color.White,
                contentColor = Color.Black
            )
        }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Inputs are locked while the request is being sent
            val enabled = !uiState.isSending
            // weight(1f) gives this column all the height left after the 68dp button, which keeps
            // the button pinned to the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 20.dp)
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                // Passing null as errorMsg when the flag is false is what hides the field's error
                // line and turns its divider back to grey.
                InputFieldLayout(
                    value = uiState.name ?: "",
                    onValueChange = onNameChanged,
                    title = stringResource(R.string.request_qr_name_label),
                    hint = stringResource(R.string.request_qr_name_hint),
                    enabled = enabled,
                    errorMsg = if (uiState.nameError) fieldRequiredMsg else null
                )
                Spacer(modifier = Modifier.height(20.dp))
                InputFieldLayout(
                    value = uiState.emailOrPhone ?: "",
                    onValueChange = onEmailOrPhoneChanged,
                    title = stringResource(R.string.request_qr_contact_label),
                    hint = stringResource(R.string.request_qr_contact_hint),
                    enabled = enabled,
                    errorMsg = if (uiState.emailOrPhoneError) fieldRequiredMsg else null
                )
                Spacer(modifier = Modifier.height(20.dp))
                InputFieldLayout(
                    value = uiState.clinicName ?: "",
                    onValueChange = onClinicNameChanged,
                    title = stringResource(R.string.request_qr_clinic_name_label),
                    hint = stringResource(R.string.request_qr_clinic_name_hint),
                    enabled = enabled,
                    errorMsg = if (uiState.clinicNameError) fieldRequiredMsg else null
                )
                Spacer(modifier = Modifier.height(20.dp))
                InputFieldLayout(
                    value = uiState.clinicAddress ?: "",
                    onValueChange = onClinicAddressChanged,
                    title = stringResource(R.string.request_qr_clinic_address_label),
                    hint = stringResource(R.string.request_qr_clinic_address_hint),
                    enabled = enabled,
                    errorMsg = if (uiState.clinicAddressError) fieldRequiredMsg else null
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
            // Shares the same enabled flag as the inputs, so the request cannot be sent again
            // while isSending is true.
            Button(
                onClick = onSendRequest,
                modifier = Modifier
                    .height(68.dp)
                    .fillMaxWidth(),
                enabled = enabled
            ) {
                // Filling the button's content area lets the spinner sit at the start while the
                // label stays centred across the whole width.
                Box(modifier = Modifier.fillMaxSize()) {
                    if (uiState.isSending) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .size(40.dp)
                        )
                    }
                    // The 50dp horizontal padding keeps the centred label clear of the 40dp
                    // spinner drawn at the start.
                    Text(
                        text = stringResource(R.string.request_qr_btn).uppercase(),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 50.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Emits its title, row, divider and error line directly, with no container of its own. They
 * therefore stack inside the caller's Column, which is why RequestQrCodeScreen adds only spacers
 * between fields.
 */
@Composable
fun InputFieldLayout(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    title: String,
    enabled: Boolean = true,
    errorMsg: String?
) {
    // Provided through LocalContentAlpha so that every colour below reads the same value from
    // LocalContentAlpha.current, and the whole field dims together when disabled.
    val alpha = if (enabled) ContentAlpha.high else ContentAlpha.disabled
    CompositionLocalProvider(LocalContentAlpha provides alpha) {
        Text(
            text = title,
            color = labelColor.copy(alpha = LocalContentAlpha.current),
            style = MaterialTheme.typography.body1
        )
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Grey while the hint is shown, black once something is typed
            val textColor = if (value.isBlank()) Color(0xFFA4A5A6) else Color.Black
            Box(modifier = Modifier.weight(1f)) {
                // The hint sits underneath the text field in the same Box and shows only while the
                // value is blank. A value of only spaces, such as "  ", counts as blank, so the
                // hint stays visible.
                if (value.isBlank()) {
                    Text(
                        text = hint,
                        color = textColor.copy(alpha = LocalContentAlpha.current),
                        style = MaterialTheme.typography.body2
                    )
                }
                // BasicTextField draws no placeholder of its own. It comes after the hint so that
                // it is drawn on top and receives the touches.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    textStyle = MaterialTheme.typography.body2.copy(
                        color = textColor.copy(alpha = LocalContentAlpha.current)
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colors.primary)
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Icon(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colors.primary.copy(alpha = LocalContentAlpha.current)
            )
        }
        // Null and blank messages are treated alike. For example, an errorMsg of "" gives a grey
        // divider and keeps the error line hidden.
        val hasError = !errorMsg.isNullOrBlank()
        Spacer(modifier = Modifier.height(5.dp))
        val dividerColor = if (hasError) MaterialTheme.colors.error else Color(0xFF979797)
        Divider(color = dividerColor.copy(alpha = LocalContentAlpha.current))
        Spacer(modifier = Modifier.height(2.dp))
        // Slides the error line in and out, so content below moves smoothly. The ?: fallback is
        // needed because the content is still composed during the exit animation, after errorMsg
        // has already turned null.
        AnimatedVisibility(visible = hasError) {
            Text(
                text = errorMsg ?: "",
                color = MaterialTheme.colors.error.copy(alpha = LocalContentAlpha.current),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}
