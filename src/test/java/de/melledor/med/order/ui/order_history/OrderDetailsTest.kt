/*
 * Opens order details from the history screen and checks what they show for two kinds of customer.
 * openCommerceOrder signs in with Melledor ID and places one commerce order holding two lenses:
 * S-100 with patient P-17, and S-200 without. It then opens the first row of the orders tab. The
 * commerce tests check the package grouping and tracking link, or the item details screen. The
 * portal test places its order through the portal client and expects items not yet packed.
 */
package de.melledor.med.order.ui.order_history

import android.content.Intent
import android.view.View
import android.widget.ListView
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDetailsTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    private fun openCommerceOrder(): HistoryOrderDetailsActivity {
        val menu = HistoryRun.openMenuWithMelledorId(server, "olga@clinic.example")
        AppRun.runWork("PROGRESS_TAG")
        HistoryRun.placeCommerceOrder(HistoryRun.lens("1890000001", "S-100", "P-17"), HistoryRun.lens("1890000002", "S-200"))
        val history = HistoryRun.openHistory(menu)
        // The returned list is not used: the call only waits until the orders tab has finished
        // loading.
        HistoryRun.listedOrders(history)
        return HistoryRun.openOrder(history, 0)
    }

    @Test
    fun orderDetailsGroupTheItemsByPackageWithTrackingLinks() {
        val details = openCommerceOrder()
        val list = details.findViewById<ListView>(R.id.orderDetailsList)
        // Two lenses in two packages give four rows, one package header above each item row.
        AppRun.waitUntil { list.childCount >= 4 }
        assertEquals(2, AppRun.screenText(details).count { it.startsWith("Package delivered on") })
        // The tracking link sits in the header row, which is the child just above the S-100 row,
        // hence the index minus one.
        val link = HistoryRun.row(list, "S-100").let { list.getChildAt(list.indexOfChild(it) - 1) }.findViewById<View>(R.id.packageTrackingLink)
        link.performClick()
        val browser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!, browser.dataString!!.contains("/pages/tracking/"))
    }

    @Test
    fun itemDetailsShowTheItemsFields() {
        val details = openCommerceOrder()
        val list = details.findViewById<ListView>(R.id.orderDetailsList)
        HistoryRun.row(list, "S-100").performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(HistoryOrderItemDetailsActivity::class.java.name, intent.component!!.className)
        val item = Robolectric.buildActivity(HistoryOrderItemDetailsActivity::class.java, intent).setup().get()
        val text = AppRun.screenText(item)
        // The "right" passed to lens() is expected capitalised as "Right"; "P-17", "Private" and
        // "Ambulant" come from the same call.
        assertTrue(text.toString(), text.containsAll(listOf("P-17", "Right", "Private", "Ambulant", "Sterile", "No")))
        assertTrue(text.toString(), text.any { it.contains("Serial number: S-100") })
    }

    @Test
    fun portalOrderDetailsComeFromThePortal() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4713", "app_mode" to 1))
        HistoryRun.placePortalOrder("dev-3", "1890000001", "1890000002")
        val history = HistoryRun.openHistory(menu)
        HistoryRun.listedOrders(history)
        val details = HistoryRun.openOrder(history, 0)
        val list = details.findViewById<ListView>(R.id.orderDetailsList)
        // Three rows: the "Not yet in a package" header and one row per SKU.
        AppRun.waitUntil { list.childCount >= 3 }
        val text = AppRun.screenText(details)
        assertTrue(text.toString(), text.containsAll(listOf("Not yet in a package", "CT ASPHINA 409M 15.00 D", "CT ASPHINA 409M 15.50 D")))
    }
}
