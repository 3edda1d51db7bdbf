/*
 * Robolectric tests of the home menu after sign-in. They check that tiles and overflow entries
 * open their screens or dialogs and that the menu option hides the order tile. They also check the
 * history badge for unsent attachments and the first-login effects: sync work, addresses,
 * notification permission and a one-time spotlight. Other checks cover the forced update and the
 * hotline dial intents. started, clearStarted and overflow in the companion are shared helpers.
 * clearStarted must run before an action so that started reports that action's target.
 */
package de.melledor.med.mobilescanner.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.melledor.med.mobilescanner.history.HistoryActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyActivity
import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity
import de.melledor.med.mobilescanner.settings.SettingsActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.db_entities.OrderItemAttachment
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.bill_and_replace.BillAndReplaceScanActivity
import de.melledor.med.order.ui.data_sync.DataSyncDialog
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.login.WelcomeActivity
import de.melledor.med.order.ui.logout.LogoutDialog
import de.melledor.med.order.ui.problem_report.ProblemReportActivity
import de.melledor.med.order.ui.wizard.OrderWizardActivity
import hotline.CallHotlineDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import spotlight.SpotlightDialog

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule
    val serverRule = ServerRule()

    companion object {
        /** The screen [menu] starts next (its own starts, or the app's). */
        fun started(menu: MenuActivity): Intent {
            var next: Intent? = null
            // Some screens are started from the application context rather than the activity, so
            // both shadows are polled. The first non-null intent is kept.
            AppRun.waitUntil { (shadowOf(menu).nextStartedActivity ?: shadowOf(menu.application).nextStartedActivity)?.also { next = it } != null }
            return next!!
        }

        /** Drops what the menu started while it opened (the data sync's screens, ...). */
        fun clearStarted(menu: MenuActivity) {
            // Each nextStartedActivity call removes the intent it returns, so this loop drains
            // both queues until both are empty.
            while (shadowOf(menu).nextStartedActivity != null || shadowOf(menu.application).nextStartedActivity != null) Unit
        }

        /** Opens the overflow menu with its toggle and taps the entry [option]. */
        fun overflow(menu: MenuActivity, option: Int) {
            menu.findViewById<View>(R.id.optionOverflow)!!.performClick()
            // Waits until the overflow dialog's view is shown, because the entry cannot be clicked
            // before then.
            AppRun.waitUntil { menu.overflowDialog?.view?.isShown == true }
            menu.overflowDialog!!.requireView().findViewById<View>(option).performClick()
            // Waits until the dialog is removed, so the next overflow call opens a fresh one.
            AppRun.waitUntil { menu.overflowDialog?.isAdded != true }
        }

        /** Signs in with Melledor ID (a MedCommerce account) from the welcome screen; the home screen it opens. */
    }

    private fun opens(menu: MenuActivity, tile: Int, screen: Class<*>) {
        clearStarted(menu)
        menu.findViewById<View>(tile)!!.performClick()
        assertEquals(screen.name, started(menu).component!!.className)
    }

    @Test
    fun tilesOpenTheirScreens() {
        // menu_option 2 comes from the sign-in data and makes the order tile visible, unlike
        // option 0 in menuOptionDecidesTheOrderTiles.
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "menu_option" to 2))
        opens(menu, R.id.menuOrderContainer, OrderWizardActivity::class.java)
        opens(menu, R.id.menuReplaceContainer, BillAndReplaceScanActivity::class.java)
        opens(menu, R.id.menuHistoryContainer, HistoryActivity::class.java)
        opens(menu, R.id.menuInventoryListContainer, InventoryActivity::class.java)
        // The hotline tile opens a dialog rather than an activity, so it is found by its fragment
        // tag.
        menu.findViewById<View>(R.id.menuCallHotlineContainer)!!.performClick()
        AppRun.waitUntil { menu.supportFragmentManager.findFragmentByTag("call_dialog") is CallHotlineDialog }
    }

    @Test
    fun historyTileCountsOrdersWithUnsentAttachments() {
        val menu = SignIn.openMenu()
        // The attachment is saved only once the customer flag is set, after the menu's first
        // setup.
        AppRun.waitUntil { MeditecApplication.customerFlag }
        // an order whose photo upload has not gone through yet
        OrderItemAttachment().apply { orderNumber = "A-1"; isSent = false; imageFileName = "a.jpg" }.save()
        // A second menu reads the count while it is created, so the first instance's badge would
        // not show the new attachment.
        val again = Robolectric.buildActivity(MenuActivity::class.java, Intent(menu, MenuActivity::class.java)).setup().get()
        val badge = again.findViewById<android.widget.TextView>(R.id.historyNotificationCounter)!!
        AppRun.waitUntil { badge.visibility == View.VISIBLE }
        // One unsent attachment for order A-1 gives the badge text "1".
        assertEquals("1", badge.text.toString())
    }

    @Test
    fun menuOptionDecidesTheOrderTiles() {
        // With menu_option 0 the order tile is gone and the replace tile stays visible.
        val menu = SignIn.openMenu(mapOf("customer_number" to "4712", "menu_option" to 0))
        assertEquals(View.GONE, menu.findViewById<View>(R.id.menuOrderContainer)!!.visibility)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.menuReplaceContainer)!!.visibility)
    }

    @Test
    fun basketButtonOpensTheBasket() {
        val menu = SignIn.openMenuWithMelledorId(serverRule.server, "dora@clinic.example")
        opens(menu, R.id.optionBasket, BasketActivity::class.java)
    }

    @Test
    fun firstLoginStartsSyncFetchesAddressesAsksForNotificationsAndShowsSpotlightOnce() {
        val menu = SignIn.openMenu()
        // First sign-in must have queued or already run the sync work tagged PROGRESS_TAG.
        val work = WorkManager.getInstance(menu).getWorkInfosByTag("PROGRESS_TAG").get()
        assertTrue(work.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.SUCCEEDED })
        AppRun.waitUntil { AddressLocalSource.getDeliveryAddresses().isNotEmpty() }
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(menu).lastRequestedPermission.requestedPermissions.single())

        // The spotlight is added under the tag "e". Dismissing it stores its version code, so the
        // next menu must not add it again.
        val spotlight = menu.supportFragmentManager.findFragmentByTag("e") as SpotlightDialog
        spotlight.dismiss()
        AppRun.waitUntil { !spotlight.isAdded }
        val again = Robolectric.buildActivity(MenuActivity::class.java, Intent(menu, MenuActivity::class.java)).setup().get()
        assertEquals(null, again.supportFragmentManager.findFragmentByTag("e"))
    }

    @Test
    fun backendMinimumVersionAboveTheAppsForcesTheUpdate() {
        // A minimum version of 999.0 is above the app's version, so once the sync work runs the
        // update becomes forced.
        serverRule.server.minAppVersion = "999.0"
        SignIn.openMenu()
        AppRun.runWork("PROGRESS_TAG")
        AppRun.waitUntil { MeditecApplication.ServiceLocator.instance.inAppUpdateDelegate.forceUpdate }
    }

    @Test
    fun overflowEntriesOpenTheirTargets() {
        val menu = SignIn.openMenu()
        (menu.supportFragmentManager.findFragmentByTag("e") as? SpotlightDialog)?.dismiss()
        for ((option, screen) in listOf(
            R.id.option_report_problem to ProblemReportActivity::class.java,
            R.id.option_settings to SettingsActivity::class.java,
            R.id.option_legal_notice to LegalNoticeActivity::class.java,
            R.id.option_privacy_policy to PrivacyPolicyActivity::class.java,
        )) {
            clearStarted(menu)
            overflow(menu, option)
            val intent = started(menu)
            assertEquals(screen.name, intent.component!!.className)
            // The default of true makes the check fail unless the menu explicitly passes false for
            // non-mandatory mode.
            if (screen == PrivacyPolicyActivity::class.java) assertFalse(intent.getBooleanExtra("is_mandatory_mode", true))
        }
        overflow(menu, R.id.option_sync)
        AppRun.waitUntil { menu.supportFragmentManager.findFragmentByTag("data_sync_dialog") is DataSyncDialog }
        overflow(menu, R.id.option_debug_panel)
        // The debug panel entry shows the spotlight again under the same "e" tag.
        AppRun.waitUntil { menu.supportFragmentManager.findFragmentByTag("e") is SpotlightDialog }
        overflow(menu, R.id.option_logout)
        AppRun.waitUntil { menu.supportFragmentManager.findFragmentByTag("logout_dialog") is LogoutDialog }
    }

    @Test
    fun hotlineDialsTheChosenNumber() {
        val menu = SignIn.openMenu()
        clearStarted(menu)
        fun choose(number: Int): Intent {
            menu.findViewById<View>(R.id.menuCallHotlineContainer)!!.performClick()
            var dialog: CallHotlineDialog? = null
            // Waits until the hotline dialog has a view and keeps a reference to it, so the number
            // can be clicked.
            AppRun.waitUntil { (menu.supportFragmentManager.findFragmentByTag("call_dialog") as? CallHotlineDialog)?.view?.also { dialog = menu.supportFragmentManager.findFragmentByTag("call_dialog") as CallHotlineDialog } != null }
            dialog!!.requireView().findViewById<View>(number).performClick()
            // Waiting for the dialog to go lets the second choose call open a new one.
            return started(menu).also { AppRun.waitUntil { !dialog!!.isAdded } }
        }
        val main = choose(R.id.hotline_call_number)
        assertEquals(Intent.ACTION_DIAL, main.action)
        // The main number must be a "+4930" number followed by digits; the additional one below
        // must start with "+49800".
        assertTrue(main.data!!.schemeSpecificPart, main.data!!.schemeSpecificPart.matches(Regex("\\+4930\\d+")))
        val additional = choose(R.id.hotline_call_additional_number)
        assertEquals(Intent.ACTION_DIAL, additional.action)
        assertTrue(additional.data!!.schemeSpecificPart, additional.data!!.schemeSpecificPart.matches(Regex("\\+49800\\d+")))
    }
}
