/*
 * Robolectric tests of the settings screen. Each test signs in through SignIn against the stub
 * server that serverRule runs, opens settings from the menu's overflow, then follows one settings
 * entry to the screen it starts. openSettings builds SettingsActivity from the intent the menu
 * started, openFromSettings clicks an entry and returns the intent that click started, and
 * loadedList waits for the address list to finish loading. The tests check the shown customer
 * details, that a chosen default delivery address survives reopening the list, and that billing
 * addresses show again after they were archived.
 */
package de.melledor.med.mobilescanner.settings

import android.view.View
import android.widget.ListView
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.main.MenuTest
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.settings.AddressAdapter
import de.melledor.med.order.ui.settings.AddressListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * JUnit wants a rule on a public field or method, so the annotation targets the property's
     * getter; the stub server starts before each test and stops after it.
     */
    @get:Rule
    val serverRule = ServerRule()

    private fun openSettings(menu: MenuActivity): SettingsActivity {
        MenuTest.clearStarted(menu)
        MenuTest.overflow(menu, R.id.option_settings)
        return Robolectric.buildActivity(SettingsActivity::class.java, MenuTest.started(menu)).setup().get()
    }

    /**
     * The !! turn a missing entry, or a click that started nothing, into an immediate test
     * failure.
     */
    private fun openFromSettings(settings: SettingsActivity, entry: Int) =
        settings.findViewById<View>(entry)!!.performClick().let { shadowOf(settings).nextStartedActivity!! }

    /** The list of addresses the screen shows, once loaded. */
    private fun loadedList(screen: AddressListActivity): ListView {
        val list = screen.findViewById<ListView>(R.id.addressListView)!!
        // The list loads after setup returns, so the screen is usable only once it is visible and
        // has an adapter.
        AppRun.waitUntil { list.visibility == View.VISIBLE && list.adapter != null }
        return list
    }

    @Test
    fun customerDetailsShowTheStoredCustomer() {
        // "OR 3" is passed in with the account fields, so the details screen can only show it if
        // it was kept from sign-in.
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "storage_location" to "OR 3"))
        AppRun.runWork("PROGRESS_TAG")
        val settings = openSettings(menu)
        // "01" is not among the sign-in fields, so this check depends on data the app obtained
        // after signing in.
        assertTrue(AppRun.screenText(settings).containsAll(listOf("4711", "01")))
        val intent = openFromSettings(settings, R.id.customerInfoLayout)
        val details = Robolectric.buildActivity(CustomerDetailsActivity::class.java, intent).setup().get()
        // The details screen fills in its text later, so the test waits for the customer number
        // before reading everything.
        AppRun.waitUntil { "4711" in AppRun.screenText(details) }
        val text = AppRun.screenText(details)
        // The screen text is the failure message, so a failed check shows what the screen held.
        assertTrue(text.toString(), text.containsAll(listOf("4711", "01", "OR 3", "Recipient group qr-4711")))
        assertTrue(text.toString(), text.any { "4711@clinic.example" in it })
        // Name and street are one text joined by a newline, so they are matched with startsWith
        // and the town with a contains check.
        assertTrue(text.toString(), text.any { it.startsWith("Clinic 4711\nKlinikstrasse ") && "Musterstadt" in it })
    }

    @Test
    fun deliveryAddressChosenAsDefaultIsKept() {
        val menu = SignIn.openMenu()
        // The list screen is opened only once both delivery addresses are stored, so the count of
        // 2 below is stable.
        AppRun.waitUntil { AddressLocalSource.getDeliveryAddresses().size == 2 }
        val settings = openSettings(menu)
        val intent = openFromSettings(settings, R.id.deliveryAddressesContainer)
        val screen = Robolectric.buildActivity(AddressListActivity::class.java, intent).setup().get()
        val list = loadedList(screen)
        assertEquals(2, list.adapter.count)
        // Rows are found by addressId and not by position, because the adapter's order is not
        // relied on.
        val surgery = (0 until 2).map { list.adapter.getItem(it) as Address }.first { it.addressId == "4711-S1" }
        // Before any tap, the address 4711-S1 is the one preselected.
        assertEquals(surgery.id, (list.adapter as AddressAdapter).selectedId)
        val ward = (0 until 2).first { (list.adapter.getItem(it) as Address).addressId == "4711-S2" }
        // Passing the row's view, position and id makes the click act like a tap on that row.
        list.performItemClick(list.adapter.getView(ward, null, list), ward, list.adapter.getItemId(ward))
        // The preference is read through AppRun.call, off the main thread, while the main thread
        // keeps running the app's queued work.
        AppRun.waitUntil { AppRun.call { AddressLocalSource.getPreferredShippingAddress() }?.addressId == "4711-S2" }

        // A fresh screen from the same intent must take its selection from storage, since it
        // shares no state with the first screen.
        val again = Robolectric.buildActivity(AddressListActivity::class.java, intent).setup().get()
        assertEquals(list.adapter.getItemId(ward), (loadedList(again).adapter as AddressAdapter).selectedId)
    }

    @Test
    fun emptyBillingListIsSyncedAgain() {
        val menu = SignIn.openMenu()
        // Waiting first makes the archive act on an already filled billing list.
        AppRun.waitUntil { AddressLocalSource.getBillingAddresses().isNotEmpty() }
        AppRun.call { AddressLocalSource.archiveAddresses() }
        val settings = openSettings(menu)
        val intent = openFromSettings(settings, R.id.billingAddressesContainer)
        val screen = Robolectric.buildActivity(AddressListActivity::class.java, intent).setup().get()
        // The title shows that this entry opens the list in billing mode.
        assertEquals(screen.getString(R.string.settings_billing_addresses), screen.title)
        assertEquals("4711-B1", (loadedList(screen).adapter.getItem(0) as Address).addressId)
    }
}
