/*
 * Draws the login welcome screen with Jetpack Compose: a full-size background image, a header bar
 * with logo and names, and a bottom panel whose content is picked from the view model's UiContent.
 * WelcomeScreen keeps no state of its own. The caller passes in the country list, the loading flag
 * and the current selection, and gets user actions back through callbacks. The bottom panel hands
 * the country picker to CountrySpinnerBlock and the login buttons to ButtonsToProceed, and both
 * read the same countryList and selectedCountry values. Two CountryModel values are also declared,
 * one with MelledorIdSupport data and one without, which match the two branches of
 * ButtonsToProceed.
 */
package de.melledor.med.order.ui.login.widgets

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.domain.model.CountryModel
import de.melledor.med.order.domain.model.MelledorIdSupport
import de.melledor.med.order.ui.jcompose.common.screens.Spinner
import de.melledor.med.order.ui.jcompose.theme.AppColors
import de.melledor.med.order.ui.login.WelcomeViewModel

/**
 * This country carries MelledorIdSupport data.
 */
val GermanyCountry= CountryModel(
    "Germany", MelledorIdSupport(
        "<SITE_ID>",
        "https://shop.example/",
        "<CLIENT_ID>",
        "<CLIENT_SECRET>",
        true,
    )
)

/**
 * This country carries no MelledorIdSupport.
 */
val UkraineCountry=CountryModel("Ukraine",null)

/**
 * Root of the welcome screen, driven wholly by its parameters; scaffoldState defaults to a
 * remembered instance, so a caller only needs to pass one to show snackbars or otherwise control
 * the Scaffold from outside.
 */
@Composable
fun WelcomeScreen(
    scaffoldState: ScaffoldState=rememberScaffoldState(),
    uiContent: WelcomeViewModel.UiContent,
    loadingCountryList: Boolean,
    countryList: List<CountryModel>?,
    selectedCountry: CountryModel?,
    onCountrySelected: (CountryModel) -> Unit,
    onQrCodeLogin: () -> Unit,
    onMelledorIdLogin: (MelledorIdSupport?) -> Unit,
    onRetry: () -> Unit,
) {
    Scaffold (
        scaffoldState = scaffoldState
    ) {
        // Children of this Box are drawn in order, so the background image sits underneath while
        // the header Row and the bottom Column, each aligned to an edge, overlay it.
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(R.drawable.image_login_backgorund_image),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
            // The header is pinned to the top edge with a translucent background so the image
            // stays faintly visible behind the logo and texts.
            Row(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .background(color = Color(0xBBFFFFFF))
                    .padding(horizontal = 20.dp, vertical = 12.dp)) {
                Image(
                    modifier = Modifier.padding(top = 5.dp).size(40.dp),
                    painter = painterResource(id = R.drawable.cz_logo),
                    contentDescription = null)
                Spacer(modifier = Modifier.width(15.dp))
                Column {
                    // The company name is limited to one line and cut with an ellipsis, so a long
                    // translation cannot push the header taller.
                    Text(
                        text = stringResource(id = R.string.welcome_company_name),
                        fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Text(
                        text = stringResource(id = R.string.welcome_app_name),
                        color = Color(0xFF8B8D8E),
                        fontSize = 16.sp,
                    )
                }
            }
            // animateContentSize animates the panel's height when uiContent switches between the
            // authorizing view and the selection view. It sits before background and padding, so
            // the coloured area grows and shrinks together with the content.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .animateContentSize()
                    .align(Alignment.BottomCenter)
                    .background(color = Color(0xCCFFFFFF))
                    .padding(20.dp, 20.dp, 20.dp, 30.dp),
                verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

                // 0: authorizing, 1: country selection and login options, others: nothing
                when (uiContent.ordinal) {
                    0 -> {
                        // The two 65 dp spacers around the text and progress indicator give the
                        // authorizing view a fixed visual height instead of collapsing to its
                        // contents.
                        Spacer(modifier = Modifier.height(65.dp))
                        Text(
                            text = stringResource(id = R.string.authorizing),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.body1,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        CircularProgressIndicator(
                            modifier = Modifier.padding(5.dp),
                        )
                        Spacer(modifier = Modifier.height(65.dp))
                    }

                    1 -> {
                        Text(
                            modifier = Modifier.align(Alignment.Start),
                            text = stringResource(id = R.string.welcome_header),
                            style = MaterialTheme.typography.body1,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            text = stringResource(id = R.string.welcome_text),
                            style = MaterialTheme.typography.body2,
                            color = Color(0xFF4D4F53)
                        )
                        CountrySpinnerBlock(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            countryList = countryList,
                            selectedCountry = selectedCountry,
                            onCountrySelected = onCountrySelected,
                            loadingCountryList = loadingCountryList
                        )
                        // This mirrors the error branch of CountrySpinnerBlock. With countryList
                        // null and loadingCountryList false, the block shows the loading_failed
                        // text and this Retry button replaces the login buttons. With countryList
                        // null and loadingCountryList true, the else path still shows
                        // ButtonsToProceed, and its QR CODE button stays disabled until a country
                        // is selected.
                        if (countryList == null && !loadingCountryList) {
                            Button(
                                onClick = onRetry,
                                modifier = Modifier.align(Alignment.CenterHorizontally)
                            ) {
                                Text(
                                    text = "Retry"
                                )
                            }
                        } else {
                            ButtonsToProceed(
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                selectedCountry = selectedCountry,
                                onMelledorIdLogin = onMelledorIdLogin,
                                onQrCodeLogin = onQrCodeLogin
                            )
                        }
                    }

                    else -> {}
                }

            }
        }
    }
}

/**
 * Chooses the login buttons for the selected country and forwards clicks to the callbacks without
 * changing any state.
 */
@Composable
fun ButtonsToProceed(
    modifier: Modifier = Modifier,
    selectedCountry: CountryModel?,
    onMelledorIdLogin: (MelledorIdSupport?) -> Unit,
    onQrCodeLogin: () -> Unit,
) {
    // With Melledor ID data, both Sign in and QR CODE are offered. Otherwise only QR CODE is shown.
    if (selectedCountry?.melledorIdData != null) {
        Row(modifier = modifier) {
            Button(
                onClick = { onMelledorIdLogin(selectedCountry.melledorIdData) },
                modifier = modifier,
            ) {
                Text(
                    text = "Sign in"
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            Button(
                onClick = { onQrCodeLogin() },
                modifier = modifier,
            ) {
                Text(
                    text = "QR CODE"
                )
            }
        }
    }
    else {
        // For a country without Melledor ID data, such as UkraineCountry, this button is enabled.
        // With no selection at all it is shown but disabled, so QR login cannot start before a
        // country is chosen.
        Button(
            onClick = { onQrCodeLogin() },
            enabled = selectedCountry != null,
            modifier = modifier,
        ) {
            Text(
                text = "QR CODE"
            )
        }
    }
}



/**
 * Shows one of three states for the country picker, in priority order: the list when present, a
 * progress indicator while loading, otherwise an error text.
 */
@Composable
fun CountrySpinnerBlock(
    modifier: Modifier = Modifier,
    countryList: List<CountryModel>?,
    selectedCountry: CountryModel?,
    onCountrySelected: (CountryModel) -> Unit,
    loadingCountryList: Boolean,
) {
    Box(
        modifier = modifier
            .wrapContentWidth()
            .heightIn(min = 100.dp)
    ) {
        when {
            // A non-null countryList wins over the loading flag, so the existing list stays
            // visible and selectable even if loadingCountryList is true again during a reload.
            countryList != null -> {
                // The spinner shows each item's countryName and shows the please_select_country
                // text while selectedCountry is null. A pick is only reported through
                // onCountrySelected, so the shown selection changes only once the caller passes a
                // new selectedCountry back in.
                Spinner(
                    modifier = Modifier.align(Alignment.Center).padding(5.dp),
                    dataList = countryList,
                    selectedItem = selectedCountry,
                    enabled = true,
                    itemText = { item -> item.countryName },
                    noSelectionText = stringResource(id = R.string.please_select_country),
                    onItemSelected = onCountrySelected,
                )
            }

            loadingCountryList -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).padding(5.dp))
            }

            else -> {
                Text(
                    modifier = Modifier.align(Alignment.Center).padding(5.dp),
                    text = stringResource(id = R.string.loading_failed),
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.Bold,
                    color = Color(AppColors.errorRed.toULong())
                )
            }
        }
    }
}
