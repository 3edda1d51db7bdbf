package de.melledor.med.order

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.scandit.datacapture.barcode.capture.BarcodeCapture
import com.scandit.datacapture.barcode.data.Symbology
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.WelcomeActivity
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Signing in from the app's start, as a clinic does: welcome screen, QR-code login, home screen. */
object SignIn {

    /** An access QR code as the clinic gets it: the account's JSON, AES/CBC with the app's key, IV first. */
    fun qrCode(passedDateSeconds: Long, fields: Map<String, Any> = mapOf("customer_number" to "4711")): String {
        val account = JSONObject().put("passed_date", passedDateSeconds)
        fields.forEach { (key, value) -> account.put(key, value) }
        var json = account.toString()
        while (json.length % 16 != 0) json += " "
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("QR_CODE_KEY_HERE".toByteArray(), "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(json.toByteArray()), Base64.NO_WRAP)
    }

    /** The welcome screen, country chosen, "QR CODE" pressed: the login screen it opens. */
    fun openLoginFromWelcome(): LoginActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val model = welcome.welcomeViewModel
        AppRun.waitUntil { model.uiState.countryList != null }
        model.updateState(model.uiState.copy(selectedCountry = model.uiState.countryList!!.first { it.countryName == "Austria" }))
        AppRun.waitUntil { runCatching { AppRun.clickText(welcome, "QR CODE") }.isSuccess }
        val intent = shadowOf(welcome).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Logs in with a valid code (the account's [fields]) from the start; returns the intent that opens the menu. */
    fun logIn(fields: Map<String, Any> = mapOf("customer_number" to "4711")): Intent {
        val login = openLoginFromWelcome()
        AppRun.waitUntil { BarcodeCapture.deliverScan(Symbology.QR, qrCode(System.currentTimeMillis() / 1000 + 3600, fields)) }
        var next: Intent? = null
        AppRun.waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Signed in, privacy policy accepted as the clinic did before: the home screen, started and shown. */
    fun openMenu(fields: Map<String, Any> = mapOf("customer_number" to "4711")): MenuActivity {
        val intent = logIn(fields)
        assertEquals(MenuActivity::class.java.name, intent.component!!.className)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).create().get()
        LegalInfoStorage(menu).policyStore.setAccepted(true)
        return Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
    }

    /** Chooses the Melledor-ID country and taps Sign in; returns the sign-in page the browser is sent to. */
    fun signInPage(welcome: WelcomeActivity): Uri {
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

    /** What the browser does: opens the sign-in page, where [email] signs in, and follows its redirect back to the app. */
    fun redirectOf(page: Uri, email: String? = null): Uri {
        val url = if (email == null) page else page.buildUpon().appendQueryParameter("login_hint", email).build()
        val browser = OkHttpClient.Builder().followRedirects(false).build()
        return browser.newCall(Request.Builder().url(url.toString()).build()).execute().use { Uri.parse(it.header("Location")) }
    }

    /**
     * Signed in with Melledor ID (a commerce customer) from the welcome screen through the sign-in page
     * of [server], privacy policy accepted: the intent that opens the home screen. The welcome screen is
     * closed, as the menu's CLEAR_TASK start does (its spinner would keep frames coming).
     */
    fun logInWithMelledorId(server: StubServer, email: String = "ann@clinic.example"): Intent {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val page = signInPage(controller.get())
        assertEquals(server.baseUrl().substringAfter("//"), page.authority)
        controller.newIntent(Intent(Intent.ACTION_VIEW, redirectOf(page, email)))
        var next: Intent? = null
        AppRun.waitUntil { shadowOf(controller.get()).nextStartedActivity?.also { next = it } != null }
        assertEquals(MenuActivity::class.java.name, next!!.component!!.className)
        LegalInfoStorage(controller.get()).policyStore.setAccepted(true)
        controller.pause().stop().destroy()
        return next!!
    }

    /** Signed in with Melledor ID: the home screen, started and shown. */
    fun openMenuWithMelledorId(server: StubServer, email: String = "ann@clinic.example"): MenuActivity =
        Robolectric.buildActivity(MenuActivity::class.java, logInWithMelledorId(server, email)).setup().get()
}
