/*
 * Robolectric tests of QR code sign-in and what follows it. ServerRule supplies the stub server,
 * and SignIn builds codes and runs the login. The tests cover storing the token, the forced
 * privacy policy until acceptance, refusal of an expired or unreadable code, the QR request form's
 * required fields and its submission, and the legal notice URL opened from the menu.
 */
package de.melledor.med.mobilescanner.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.util.Base64
import com.scandit.datacapture.barcode.capture.BarcodeCapture
import com.scandit.datacapture.barcode.data.Symbology
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyActivity
import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.QrCodeRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrCodeLoginTest {
    @get:Rule
    val serverRule = ServerRule()
    /**
     * A getter, so every use reads the rule's current server rather than one captured when the
     * test object is built.
     */
    private val server get() = serverRule.server

    private fun qrCode(passedDateSeconds: Long) = SignIn.qrCode(passedDateSeconds)

    private fun openLoginFromWelcome() = SignIn.openLoginFromWelcome()

    /** Logs in with a valid code from the start and returns the intent that opens the menu. */
    private fun logIn(): Intent = SignIn.logIn().also {
        // The token in secured storage is the proof that sign-in succeeded; the test of refused
        // codes asserts the opposite.
        assertNotNull(SecuredStorage(RuntimeEnvironment.getApplication()).state.decrypt("key_token"))
    }

    @Test
    fun validCodeLogsInAndOpensTheMenu() {
        val menuIntent = logIn()
        assertEquals(MenuActivity::class.java.name, menuIntent.component!!.className)
        Robolectric.buildActivity(MenuActivity::class.java, menuIntent).setup()
    }

    @Test
    fun privacyPolicyIsForcedUntilAccepted() {
        // The policy is not yet accepted, so the menu's first started activity must be
        // PrivacyPolicyActivity.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, logIn()).setup().get()
        val policyIntent = shadowOf(menu).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, policyIntent.component!!.className)

        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, policyIntent).setup().get()
        policy.findViewById<View>(R.id.show_policy_btn).performClick()
        // the web view (a device part that Robolectric does not run) reports the policy page as loaded
        AppRun.waitUntil { policy.findViewById<WebView>(R.id.message_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        val web = policy.findViewById<WebView>(R.id.message_view)
        // Calling onPageFinished by hand is what enables the confirm box; the next assertion
        // depends on it.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(policy.findViewById<CheckBox>(R.id.confirm_box).isEnabled)
        policy.findViewById<CheckBox>(R.id.confirm_box).isChecked = true
        policy.findViewById<View>(R.id.accept_btn).performClick()
        // After the user checks the box and taps accept, the policy screen must finish and record
        // the acceptance.
        assertTrue(policy.isFinishing)
        assertTrue(LegalInfoStorage(policy).policyStore.isAccepted())

        // A fresh menu with the policy accepted must start something other than the policy screen,
        // or nothing at all.
        val nextMenu = Robolectric.buildActivity(MenuActivity::class.java, Intent(menu, MenuActivity::class.java)).setup().get()
        assertTrue(shadowOf(nextMenu).nextStartedActivity?.component?.className != PrivacyPolicyActivity::class.java.name)
    }

    @Test
    fun expiredOrUnreadableCodesAreRefused() {
        val login = openLoginFromWelcome()
        // The code carries a time 60 seconds in the past. For example, now = 1,700,000,060 s gives
        // 1,700,000,000, which the app refuses with the "passed" message. waitUntil repeats the
        // delivery until it reports success.
        AppRun.waitUntil { BarcodeCapture.deliverScan(Symbology.QR, qrCode(System.currentTimeMillis() / 1000 - 60)) }
        AppRun.waitUntil { login.getString(R.string.login_barcode_passed) in AppRun.screenText(login) }

        // A payload the app cannot read must produce the generic try-again error rather than the
        // expired message.
        AppRun.waitUntil { BarcodeCapture.deliverScan(Symbology.QR, Base64.encodeToString(ByteArray(48), Base64.NO_WRAP)) }
        AppRun.waitUntil { login.getString(R.string.error_try_again) in AppRun.screenText(login) }
        // Neither refused code may leave a token behind.
        assertEquals(null, SecuredStorage(login).state.decrypt("key_token"))
    }

    @Test
    fun qrCodeRequestNeedsEveryFieldAndIsSent() {
        val login = openLoginFromWelcome()
        login.findViewById<View>(R.id.login_get_qr_code).performClick()
        val intent = shadowOf(login).nextStartedActivity
        val request = Robolectric.buildActivity(QrCodeRequestActivity::class.java, intent).setup().get()
        // The label is matched in upper case, as the button displays it.
        val send = request.getString(R.string.request_qr_btn).uppercase()

        // runCatching keeps retrying until the button is on screen and the click goes through.
        AppRun.waitUntil { runCatching { AppRun.clickText(request, send) }.isSuccess }
        AppRun.waitUntil { request.getString(R.string.field_is_required) in AppRun.screenText(request) }
        // With every field empty, the required-field message shows and nothing reaches the server.
        assertTrue(server.qrCodeRequests().isEmpty())

        // The four texts fill the form's fields in screen order.
        AppRun.enterTexts(request, "Dr. Anna Berg", "anna@clinic.example", "Eye Clinic Graz", "Hauptplatz 1, Graz")
        AppRun.waitUntil { runCatching { AppRun.clickText(request, send) }.isSuccess }
        AppRun.waitUntil { request.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(request).resultCode)
        // The request body is the failure message, which shows what was sent if the clinic name is
        // missing.
        assertTrue(server.qrCodeRequests().single().toString(), server.qrCodeRequests().single().toString().contains("Eye Clinic Graz"))
    }

    @Test
    fun legalNoticeFromTheMenuShowsTheRecipientGroupsPage() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java, logIn()).setup().get()
        // Clearing first makes sure the next started activity comes from the option click, not
        // from the menu's own startup.
        shadowOf(menu).clearNextStartedActivities()
        // onOptionClick is called directly with a throwaway view carrying only the option id,
        // which skips the overflow dialog.
        menu.onOptionClick(View(menu).apply { id = R.id.option_legal_notice })
        val notice = Robolectric.buildActivity(LegalNoticeActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val url = shadowOf(notice.webView).lastLoadedUrl
        // The web view must load exactly the URL stored under notice_content_url, and the next
        // line pins that URL's local prefix.
        assertEquals(LegalInfoStorage(notice).noticeStore.prefs.getString("notice_content_url", null), url)
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/"))
    }
}
