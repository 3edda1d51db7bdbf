package de.melledor.med.order.ui.login

import android.content.Intent
import android.net.Uri
import android.util.Base64
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import de.melledor.med.order.ServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MelledorIdSignInTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    /** Chooses the Melledor-ID country and taps Sign in; returns the sign-in page the browser is sent to. */
    private fun signInPage(controller: ActivityController<WelcomeActivity>): Uri {
        val welcome = controller.get()
        // no browser with a custom-tabs service on this device: the sign-in page opens without preloading
        shadowOf(welcome.application).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        AppRun.waitUntil { welcome.welcomeViewModel.uiState.countryList != null }
        val country = welcome.welcomeViewModel.uiState.countryList!!.first { it.melledorIdData != null }
        AppRun.waitUntil { runCatching { AppRun.clickText(welcome, welcome.getString(R.string.please_select_country)) }.isSuccess }
        AppRun.waitUntil { runCatching { AppRun.clickText(welcome, country.countryName) }.isSuccess }
        AppRun.waitUntil { runCatching { AppRun.clickText(welcome, "Sign in") }.isSuccess }
        var page: Intent? = null
        AppRun.waitUntil { shadowOf(welcome).nextStartedActivity?.also { page = it } != null }
        return page!!.data!!
    }

    /** What the browser does: opens the sign-in page, which redirects back to the app. */
    private fun redirectOf(page: Uri): Uri {
        val browser = OkHttpClient.Builder().followRedirects(false).build()
        return browser.newCall(Request.Builder().url(page.toString()).build()).execute().use { Uri.parse(it.header("Location")) }
    }

    @Test
    fun signInWithTheRedirectOpensTheMenu() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val page = signInPage(controller)
        assertEquals("DE", page.getQueryParameter("client_id"))

        controller.newIntent(Intent(Intent.ACTION_VIEW, redirectOf(page)))
        var next: Intent? = null
        AppRun.waitUntil { shadowOf(controller.get()).nextStartedActivity?.also { next = it } != null }
        assertEquals(MenuActivity::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getBooleanExtra("AFTER_LOGIN_KEY", false))
        assertNotNull(SecuredStorage(controller.get()).encryptedPrefs.getString("access_token_melledor"))
    }

    @Test
    fun tokenWithoutCustomerNumberIsRefused() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val model = controller.get().welcomeViewModel
        AppRun.waitUntil { model.uiState.countryList != null }
        model.updateState(model.uiState.copy(selectedCountry = model.uiState.countryList!!.first { it.melledorIdData != null }))
        val redirect = Uri.parse(server.signIn("DE", "ben@clinic.example", "orderapp://authorize"))
        val parts = redirect.getQueryParameter("id_token")!!.split(".")
        val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE)))
        val organisation = JSONObject(claims.getString("MelledorIdOrganisation")).apply { remove("melledorCustomerNo") }
        claims.put("MelledorIdOrganisation", organisation.toString())
        val token = parts[0] + "." + Base64.encodeToString(claims.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + "." + parts[2]
        val link = Uri.parse("orderapp://authorize").buildUpon()
            .appendQueryParameter("code", redirect.getQueryParameter("code"))
            .appendQueryParameter("id_token", token).build()

        controller.newIntent(Intent(Intent.ACTION_VIEW, link))
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = controller.get().getString(R.string.customer_number_missing_alert_msg)
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().window!!.decorView).contains(message))
        assertEquals(null, SecuredStorage(controller.get()).encryptedPrefs.getString("access_token_melledor"))
    }

    @Test
    fun failedTokenExchangeShowsTheSignInError() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val model = controller.get().welcomeViewModel
        AppRun.waitUntil { model.uiState.countryList != null }
        val country = model.uiState.countryList!!.first { it.melledorIdData != null }
        // the sign-in server refuses the app's client secret
        val wrongSecret = country.copy(melledorIdData = country.melledorIdData!!.copy(clientSecret = "not-the-secret"))
        model.updateState(model.uiState.copy(selectedCountry = wrongSecret))

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(server.signIn("DE", "carl@clinic.example", "orderapp://authorize"))))
        AppRun.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = controller.get().getString(R.string.welcome_melledor_id_intershop_auth_failed)
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().window!!.decorView).contains(message))
        assertEquals(null, shadowOf(controller.get()).nextStartedActivity)
    }
}
