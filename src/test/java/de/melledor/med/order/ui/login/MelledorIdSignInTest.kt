/*
 * Robolectric tests feed Melledor ID sign-in redirects to the welcome screen as deep links.
 * SignIn.signInPage captures the page the app opens, and SignIn.redirectOf builds the server's
 * answer to it. controller.newIntent then delivers that answer to the same activity. One test
 * shows that a link without the request's state is refused and that a matching one opens the menu.
 * The others rewrite the token's claims or swap the client secret, and expect an error dialog, no
 * stored access token or no next screen.
 */
package de.melledor.med.order.ui.login

import android.content.Intent
import android.net.Uri
import android.util.Base64
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MelledorIdSignInTest {
    /**
     * JUnit applies this rule around each test; its server issues the sign-in redirects used
     * below.
     */
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun signInWithTheRedirectOpensTheMenu() {
        // The controller is kept so that newIntent delivers each link to this same activity.
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // The URL of the sign-in page the app opened; the selected country appears as client_id.
        val page = SignIn.signInPage(controller.get())
        assertEquals("DE", page.getQueryParameter("client_id"))

        // an answer the app did not ask for (another app's or page's link, without the request's state)
        // signs no one in: the welcome screen opens again
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.signIn("DE", "eve@clinic.example", "orderapp://authorize"))))
        var next: Intent? = null
        // also() stores the started intent in next, so the wait ends on the first screen started.
        AppRun.waitUntil { shadowOf(controller.get()).nextStartedActivity?.also { next = it } != null }
        assertEquals(WelcomeActivity::class.java.name, next!!.component!!.className)
        // No access token is stored for the unrequested answer.
        assertEquals(null, SecuredStorage(controller.get()).encryptedPrefs.getString("access_token_melledor"))

        // A redirect built from the page itself, so it carries the request's own state.
        controller.newIntent(Intent(Intent.ACTION_VIEW, SignIn.redirectOf(page)))
        AppRun.waitUntil { shadowOf(controller.get()).nextStartedActivity?.also { next = it } != null }
        assertEquals(MenuActivity::class.java.name, next!!.component!!.className)
        // The menu is started with the after-login flag set.
        assertTrue(next!!.getBooleanExtra("AFTER_LOGIN_KEY", false))
        assertNotNull(SecuredStorage(controller.get()).encryptedPrefs.getString("access_token_melledor"))
    }

    @Test
    fun tokenWithoutCustomerNumberIsRefused() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // A well-formed redirect for this user, used as the base for the edited link.
        val redirect = SignIn.redirectOf(SignIn.signInPage(controller.get()), "ben@clinic.example")
        // The ID token is split into its dot-separated header, claims and signature.
        val parts = redirect.getQueryParameter("id_token")!!.split(".")
        val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE)))
        // The organisation claim is a JSON string inside the claims object; the customer number is
        // removed from it.
        val organisation = JSONObject(claims.getString("MelledorIdOrganisation")).apply { remove("melledorCustomerNo") }
        claims.put("MelledorIdOrganisation", organisation.toString())
        // Only the claims part is re-encoded, as URL-safe Base64 without padding or line breaks;
        // header and signature stay as they were.
        val token = parts[0] + "." + Base64.encodeToString(claims.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + "." + parts[2]
        // The link keeps the redirect's code and state, so the edited token is the only change.
        val link = Uri.parse("orderapp://authorize").buildUpon()
            .appendQueryParameter("code", redirect.getQueryParameter("code"))
            .appendQueryParameter("id_token", token)
            .appendQueryParameter("state", redirect.getQueryParameter("state")).build()

        controller.newIntent(Intent(Intent.ACTION_VIEW, link))
        // Waits for the error dialog that the missing customer number brings up.
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = controller.get().getString(R.string.customer_number_missing_alert_msg)
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().window!!.decorView).contains(message))
        // No access token is stored.
        assertEquals(null, SecuredStorage(controller.get()).encryptedPrefs.getString("access_token_melledor"))
    }

    @Test
    fun failedTokenExchangeShowsTheSignInError() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val model = controller.get().welcomeViewModel
        val page = SignIn.signInPage(controller.get())
        // The selected country was set while the sign-in page was requested, so it is not null
        // here.
        val country = model.uiState.selectedCountry!!
        // the sign-in server refuses the app's client secret
        val wrongSecret = country.copy(melledorIdData = country.melledorIdData!!.copy(clientSecret = "not-the-secret"))
        // Swapped in after the page was opened, so the redirect below is exchanged with the wrong
        // secret.
        model.updateState(model.uiState.copy(selectedCountry = wrongSecret))

        controller.newIntent(Intent(Intent.ACTION_VIEW, SignIn.redirectOf(page, "carl@clinic.example")))
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = controller.get().getString(R.string.welcome_melledor_id_intershop_auth_failed)
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().window!!.decorView).contains(message))
        // The sign-in error dialog is shown instead, and no screen is started.
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
    }
}
