/*
 * Drives two logout paths against the stub server and checks one shared end state through
 * assertLoggedOut. That end state is: the welcome screen is started, the Customer table and
 * delivery addresses are empty, no token decrypts, and all work tagged PROGRESS_TAG is finished. A
 * regular sign-in goes through the logout dialog, and the login screen opened next must carry the
 * forced-logout message. A Melledor ID sign-in logs out with no dialog. Each test clears the
 * started activities before logging out, so the intent read by assertLoggedOut comes from the
 * logout itself.
 */
package de.melledor.med.order.ui.logout

import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.activeandroid.query.Select
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.main.MenuTest
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule
    val serverRule = ServerRule()

    /** After logging out: no customer, addresses, token or work is left, and the welcome screen shows. */
    private fun assertLoggedOut(menu: MenuActivity): WelcomeActivity {
        val welcome = MenuTest.started(menu)
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        assertNull(Select().from(Customer::class.java).executeSingle<Customer>())
        assertTrue(AddressLocalSource.getDeliveryAddresses().isEmpty())
        assertNull(SecuredStorage(menu).state.decrypt("key_token"))
        assertTrue(WorkManager.getInstance(menu).getWorkInfosByTag("PROGRESS_TAG").get().all { it.state.isFinished })
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().get()
        AppRun.waitUntil { "QR CODE" in AppRun.screenText(screen) }
        return screen
    }

    @Test
    fun logoutDialogLogsOutAtTheBackendThenLocally() {
        val menu = SignIn.openMenu()
        // Waiting for addresses first means the emptiness check after logout shows they were
        // removed, not that they never arrived.
        AppRun.waitUntil { AddressLocalSource.getDeliveryAddresses().isNotEmpty() }
        MenuTest.clearStarted(menu)
        MenuTest.overflow(menu, R.id.option_logout)
        var dialog: LogoutDialog? = null
        // The fragment exists before its view does, so the loop captures the instance and waits
        // for its view before the button is clicked.
        AppRun.waitUntil { (menu.supportFragmentManager.findFragmentByTag("logout_dialog") as? LogoutDialog)?.also { dialog = it }?.view != null }
        dialog!!.requireView().findViewById<View>(R.id.logout_yes_container).performClick()
        val welcome = assertLoggedOut(menu)

        // the login screen the welcome screen opens tells of the logout
        val model = welcome.welcomeViewModel
        AppRun.waitUntil { model.uiState.countryList != null }
        // Austria is taken from the served list and set as the selected country before the QR code
        // entry is tapped.
        model.updateState(model.uiState.copy(selectedCountry = model.uiState.countryList!!.first { it.countryName == "Austria" }))
        // The tap is retried until clickText stops throwing, since the entry may not be on screen
        // yet.
        AppRun.waitUntil { runCatching { AppRun.clickText(welcome, "QR CODE") }.isSuccess }
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        AppRun.waitUntil { login.getString(R.string.logout_forced) in AppRun.screenText(login) }
    }

    @Test
    fun melledorIdAccountLogsOutDirectly() {
        val menu = SignIn.openMenuWithMelledorId(serverRule.server, "dora@clinic.example")
        assertNotNull(Select().from(Customer::class.java).executeSingle<Customer>())
        MenuTest.clearStarted(menu)
        MenuTest.overflow(menu, R.id.option_logout)
        // No logout dialog is added for this account: the logout runs at once.
        assertEquals(null, menu.supportFragmentManager.findFragmentByTag("logout_dialog"))
        assertLoggedOut(menu)
    }
}
