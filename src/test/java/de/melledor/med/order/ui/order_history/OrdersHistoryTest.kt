/*
 * Checks the orders tab of the history screen for three order sources. These are commerce orders
 * placed by the Melledor ID client, an order sent from the basket to the order backend, and portal
 * orders. It also covers paging with "load more", the empty and offline states, and the card shown
 * while the data sync work runs. Orders are placed on the stub server before the history screen
 * opens, so the first load already includes them.
 */
package de.melledor.med.order.ui.order_history

import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrdersHistoryTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Test
    fun commerceHistoryListsTheSentOrders() {
        val menu = HistoryRun.openMenuWithMelledorId(server, "paula@clinic.example")
        val first = HistoryRun.placeCommerceOrder(HistoryRun.lens("1890000001", "S-1"))
        val second = HistoryRun.placeCommerceOrder(HistoryRun.lens("1890000002", "S-2"))
        val history = HistoryRun.openHistory(menu)
        // Compared as sets, because the test does not fix the order in which the two are listed.
        assertEquals(setOf(first, second), HistoryRun.listedOrders(history).toSet())
        // the look-back window can widen further: "load more" is offered
        assertEquals(View.VISIBLE, history.findViewById<Button>(R.id.loadMoreBtn).visibility)
    }

    @Test
    fun commerceHistoryPagesPastTheFirstPage() {
        val menu = HistoryRun.openMenuWithMelledorId(server, "pia@clinic.example")
        // 86_400_000 ms is one day, so this order is dated 100 days back. Resetting to null
        // afterwards leaves the next order with the server's own date.
        server.commerceOrderDate = System.currentTimeMillis() - 100 * 86_400_000L
        val old = HistoryRun.placeCommerceOrder(HistoryRun.lens("1890000001", "S-1"))
        server.commerceOrderDate = null
        val recent = HistoryRun.placeCommerceOrder(HistoryRun.lens("1890000002", "S-2"))
        val history = HistoryRun.openHistory(menu)
        // Only the recent order is in the first page; the old one lies outside the first look-back
        // window.
        assertEquals(listOf(recent), HistoryRun.listedOrders(history))
        history.findViewById<Button>(R.id.loadMoreBtn).performClick()
        val state = HistoryRun.ordersTab(history).viewModel.orderHistoryFlow
        AppRun.waitUntil { state.value.orderHistory.size == 2 }
        // After loading more, the old order follows the recent one.
        assertEquals(listOf(recent, old), state.value.orderHistory.map { it.order.orderNumber })
        // a tap on the footer around the button is no row's tap (the row listener indexes the orders)
        val list = history.findViewById<ListView>(R.id.historyOrderList)
        assertFalse(list.adapter.isEnabled(list.adapter.count - 1))
    }

    @Test
    fun localHistoryListsTheOrderSentToTheOrderBackend() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4711", "app_mode" to 0))
        BasketScreens.putInBasket(menu, "OVD VISCO", "OVD Visco 0.85 ml")
        val basket = BasketScreens.sendOrder(menu)
        // The basket screen finishes once the order is sent, so the order number can then be read
        // from what the server received.
        AppRun.waitUntil { basket.isFinishing }
        val sent = server.backendOrders().single().getAsJsonObject("order").get("orderNumber").asString
        val history = HistoryRun.openHistory(menu)
        assertEquals(listOf(sent), HistoryRun.listedOrders(history))
        val shown = HistoryRun.ordersTab(history).viewModel.orderHistoryFlow.value.orderHistory.single().order
        assertEquals(1, shown.itemsCount)
        // its row shows the order's date and its one item
        val row = HistoryRun.row(history.findViewById(R.id.historyOrderList), OrderDateFormats.dateFormatter.print(shown.date))
        // The item count is shown as its own text, so "1" is matched as a whole string.
        assertTrue(AppRun.screenText(row).toString(), "1" in AppRun.screenText(row))
    }

    @Test
    fun portalHistoryListsTheSentOrders() {
        val menu = SignIn.openMenu(mapOf("customer_number" to "4712", "app_mode" to 1))
        val first = HistoryRun.placePortalOrder("dev-1", "1890000001", "1890000002")
        val second = HistoryRun.placePortalOrder("dev-2", "1890000003")
        val history = HistoryRun.openHistory(menu)
        assertEquals(setOf(first, second), HistoryRun.listedOrders(history).toSet())
        // The status text "Ordered" is expected somewhere on the screen for portal orders.
        assertTrue(AppRun.screenText(history).toString(), AppRun.screenText(history).contains("Ordered"))
    }

    @Test
    fun emptyAndUnreachableHistoryShowTheirStates() {
        val menu = HistoryRun.openMenuWithMelledorId(server, "emma@clinic.example")
        val empty = HistoryRun.openHistory(menu)
        // A new account has no orders, so the empty state shows.
        AppRun.waitUntil { AppRun.screenText(empty).contains("No orders yet.") }

        // With the server stopped, a second history screen reaches nothing and must show the
        // offline state.
        server.stop()
        val offline = HistoryRun.openHistory(menu)
        AppRun.waitUntil { AppRun.screenText(offline).contains("No internet connection.") }
    }

    @Test
    fun syncCardShowsWhileTheDataSyncRunsAndCloses() {
        val menu = SignIn.openMenu()
        val context = RuntimeEnvironment.getApplication()
        val work = WorkManager.getInstance(context)
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        // while the test holds the stand-in, it answers no request: the data sync stays running
        synchronized(server) {
            // Each enqueued PROGRESS_TAG work has its constraints marked met, so the test driver
            // starts it.
            work.getWorkInfosByTag("PROGRESS_TAG").get().filter { it.state == WorkInfo.State.ENQUEUED }
                .forEach { driver.setAllConstraintsMet(it.id) }
            AppRun.waitUntil { work.getWorkInfosByTag("PROGRESS_TAG").get().any { it.state == WorkInfo.State.RUNNING } }
            val history = HistoryRun.openHistory(menu)
            val card = history.findViewById<View>(R.id.syncInProgressInfoBubble)
            // The card shows while the work is running, and closing it must hide it even though
            // the sync has not ended.
            AppRun.waitUntil { card.visibility == View.VISIBLE }
            history.findViewById<View>(R.id.closeBtn).performClick()
            AppRun.waitUntil { card.visibility == View.GONE }
        }
        // Outside the lock the server answers again, and the held work is run to its end.
        AppRun.runWork("PROGRESS_TAG")
    }
}
