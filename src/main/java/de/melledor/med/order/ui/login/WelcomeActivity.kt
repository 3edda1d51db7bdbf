/*
 * Runs the start screen: it draws the country picker and login choices, turns the view model's
 * one-shot navigation and message events into activity starts and dialogs, and completes the
 * browser sign-in when the redirect comes back. Picking a country that has provider data builds
 * the authorization URL, stores a fresh random state in the activity's private preferences and
 * binds a tab launcher, which a later OpenSignInBrowser event launches. The redirect arrives as a
 * VIEW intent in onCreate or onNewIntent, where handleDeepLink compares the returned state with
 * the stored one before asking the view model to authorize. Both LiveData observers reset their
 * value after handling it, so each event is acted on once.
 */
package de.melledor.med.order.ui.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.order.ui.BaseActivity
import app.order.ui.DialogActionHandler
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.main.PermissionDialogClickListener
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.jcompose.theme.MelledorOrderAppTheme
import de.melledor.med.order.ui.login.WelcomeViewModel.NavigationEvent
import de.melledor.med.order.ui.login.widgets.WelcomeScreen
import de.melledor.med.order.ui.logout.LogoutViewModel
import java.util.UUID

class WelcomeActivity : BaseActivity() {
    override fun getScreenName() = "StartActivity"

    private val welcomeViewModelProvider by viewModels<WelcomeViewModel>()
    val welcomeViewModel get() = welcomeViewModelProvider

    private val logoutViewModelProvider by viewModels<LogoutViewModel>()
    private val logoutViewModel get() = logoutViewModelProvider
    /**
     * Null until a country with provider data is selected; each such selection replaces it.
     */
    var signInLauncher: CustomTabsLauncher? = null

    fun handleDeepLink(intent: Intent?): Boolean {
        if (intent != null && intent.action == Intent.ACTION_VIEW) {
            intent.data?.run {
                if (this.toString().startsWith("orderapp://authorize")) {
                    val idToken: String? = getQueryParameter("id_token")
                    val authorizationCode: String? = getQueryParameter("code")
                    // Only the answer to the app's own sign-in request carries the state it sent.
                    val state: String? = getQueryParameter("state")

                    // All three parameters must be present and the state must equal the value
                    // stored when the URL was built; a missing stored value never matches because
                    // state is non-null here. Example: choosing country A and then B overwrites
                    // A's state, so a redirect answering A's request falls through to the logout
                    // branch.
                    if (idToken != null && authorizationCode != null && state != null && state == getPreferences(MODE_PRIVATE).getString(AUTH_STATE_KEY, null)) {
                        // We have both the id token and authorization code. So request the login to the backend.
                        welcomeViewModel.authorizeWithMelledorId(idToken, authorizationCode)
                    } else {
                        // Something went wrong.
                        logoutViewModel.logOutAndOpenLoginActivity()
                    }
                    return true
                }
            }

        }
        return false
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the activity is being recreated, for example after rotation;
        // handling the launch intent again would send the same code to authorize a second time.
        if (savedInstanceState == null) {
            handleDeepLink(intent)
        }

        welcomeViewModel.navigation.observe(this) {
            when (it) {
                NavigationEvent.ShowLogin -> {
                    // countryList may be null before loading finishes; an empty list is passed
                    // then, copied into an ArrayList so it can travel as a serializable extra.
                    val countryList = welcomeViewModel.uiState.countryList ?: arrayListOf()
                    val selectedCountry = welcomeViewModel.uiState.selectedCountry

                    val loginIntent =
                        Intent(
                            this@WelcomeActivity, LoginActivity::class.java,
                        ).apply {
                            putExtra("countryList", ArrayList(countryList))
                            putExtra("selectedCountry", selectedCountry)
                            // the notice of a forced logout is shown by the login screen
                            putExtra("arg_logout_forced", this@WelcomeActivity.intent.getBooleanExtra("arg_logout_forced", false))
                        }

                    startActivity(loginIntent)
                }

                // If no country with provider data has been picked yet, signInLauncher is null and
                // this event does nothing.
                NavigationEvent.OpenSignInBrowser -> {
                    // Everything looks good. So open the sign-in page.
                    signInLauncher?.launch()
                }

                NavigationEvent.ShowMenuAfterLogin -> {
                    val mainIntent =
                        Intent(this@WelcomeActivity, MenuActivity::class.java).apply {
                            putExtra("AFTER_LOGIN_KEY", true)
                            // NEW_TASK with CLEAR_TASK makes the menu the root of a fresh task,
                            // clearing every activity of the current task, this screen included;
                            // the two menu events differ only in AFTER_LOGIN_KEY.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    startActivity(mainIntent)
                }
                NavigationEvent.ShowMenu -> {
                    val mainIntent =
                        Intent(
                            this@WelcomeActivity,
                            MenuActivity::class.java,
                        ).apply {
                            putExtra("AFTER_LOGIN_KEY", false)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    startActivity(mainIntent)
                }
                NavigationEvent.LoggingOut -> {
                    // Clean app data and stop the services.
                    logoutViewModel.clearAppDataAndStopSyncServices()
                    Toast.makeText(this@WelcomeActivity, getString(R.string.logging_out_progress_dialog), Toast.LENGTH_SHORT).show()
                }

                else -> {}
            }
            // Without this reset, an observer attached after recreation would receive the last
            // event again and repeat the navigation; the NoOp itself re-enters this observer and
            // hits the empty else branch.
            welcomeViewModel.navigation.value = NavigationEvent.NoOp
        }

        welcomeViewModel.userMessage.observe(this) { message ->
            when (message) {
                WelcomeViewModel.UserMessage.EMPTY_CUSTOMER_NUMBER -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.customer_number_missing_alert_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }

                WelcomeViewModel.UserMessage.MELLEDOR_ID_AUTH_FAIL -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.welcome_melledor_id_intershop_auth_failed)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, DialogActionHandler(2, this@WelcomeActivity))
                        .show()
                }

                // setCancelable(false) is not called here, so unlike the other three dialogs this
                // one can be dismissed with back or an outside tap without running its listener.
                WelcomeViewModel.UserMessage.ORDER_BACKEND_AUTH_FAIL -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.welcome_order_backend_auth_failed)
                        .setPositiveButton(R.string.ok, PermissionDialogClickListener(1, this@WelcomeActivity))
                        .show()
                }

                WelcomeViewModel.UserMessage.CLIENT_SECRET_ABSENT -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.client_sected_missing_for_country)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }

                null -> {}
            }
            // Clearing to null keeps a dialog from reappearing when the observer is attached again
            // after recreation; the null then lands in the empty branch.
            welcomeViewModel.userMessage.value = null
        }

        setContent {
            val content = welcomeViewModel.uiState
            // Nothing is drawn until the view model provides uiContent.
            content.uiContent?.let {
                MelledorOrderAppTheme {
                    WelcomeScreen(
                        uiContent = it,
                        loadingCountryList = content.isLoading,
                        countryList = content.countryList,
                        selectedCountry = content.selectedCountry,
                        onCountrySelected = { selectedCountry ->

                            welcomeViewModel.uiState =
                                welcomeViewModel.uiState.copy(selectedCountry = selectedCountry)

                            val idProviderData = selectedCountry.melledorIdData
                            if (idProviderData != null) {
                                // Prepare the sign-in url.
                                val applicationId = idProviderData.applicationId
                                // A new state is stored on every selection; apply() updates the
                                // in-memory preferences at once and writes to disk later, so the
                                // check in handleDeepLink sees the new value.
                                val state = UUID.randomUUID().toString()
                                getPreferences(MODE_PRIVATE).edit().putString(AUTH_STATE_KEY, state).apply()
                                val signInUrl =
                                    Uri.Builder()
                                        .scheme(getString(R.string.melledor_id_scheme))
                                        .encodedAuthority(getString(R.string.melledor_id_base_url))
                                        .appendEncodedPath("B2C_1A_MelledorIdEMailOnlySignIn/OAuth/Authorize")
                                        .appendQueryParameter("client_id", applicationId)
                                        .appendQueryParameter("redirect_uri", "orderapp://authorize")
                                        .appendQueryParameter("response_type", "code id_token")
                                        .appendQueryParameter("scope", "openid profile offline_access")
                                        .appendQueryParameter("response_mode", "query")
                                        .appendQueryParameter("state", state)
                                        .build()

                                // Replaces any launcher from an earlier selection and binds it at
                                // once, before an OpenSignInBrowser event calls launch().
                                signInLauncher = CustomTabsLauncher(this@WelcomeActivity, signInUrl).apply { bind() }
                            }
                        },
                        onQrCodeLogin = { welcomeViewModel.navigation.value = NavigationEvent.ShowLogin },
                        onMelledorIdLogin = {

                            if (it?.clientSecret.isNullOrBlank()) {
                                // A null argument also counts as blank, so the missing-secret
                                // dialog appears instead of the browser.
                                welcomeViewModel.userMessage.value = WelcomeViewModel.UserMessage.CLIENT_SECRET_ABSENT
                            } else {
                                welcomeViewModel.navigation.value = NavigationEvent.OpenSignInBrowser
                            }
                        },
                        onRetry = {
                            welcomeViewModel.onRetryLoadCountries()
                        },
                    )
                }
            }
        }
    }

    /**
     * Redirects reaching an already running instance land here; sign-in URIs are handled fully by
     * handleDeepLink and not passed to super, while other intents go to the base behaviour.
     */
    override fun onNewIntent(intent: Intent) {
        if (!handleDeepLink(intent)) {
            super.onNewIntent(intent)
        }
    }

    companion object {
        /**
         * Preference key that keeps the pending sign-in state between building the URL and
         * receiving the redirect.
         */
        private const val AUTH_STATE_KEY = "sign_in_state"
    }
}
