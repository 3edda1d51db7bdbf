/*
 * End-to-end Robolectric test: it scans one serial into an inventory, sends it, and checks that
 * the stub server received exactly one inventory. It then finds that inventory in the history list
 * under today's date and opens it. The reopened InventoryActivity must list only the scanned
 * serial.
 */
package de.melledor.med.mobilescanner.history

import android.view.View
import android.widget.ListView
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.common.scanner.Scanning
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.order_history.HistoryRun
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InventoryHistoryTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun inventoryTabListsTheSentInventory() {
        val menu = Scanning.homeWithCatalogue()
        val inventory = Scanning.scanIntoInventory(menu, "SN0001")
        inventory.findViewById<View>(R.id.sendInventoryBtn).performClick()
        // Sending is asynchronous, so the activity finishing is the signal that the send has
        // completed.
        AppRun.waitUntil { inventory.isFinishing }
        assertEquals(1, serverRule.server.inventories().size)

        val history = HistoryRun.openHistory(menu)
        val list = history.findViewById<ListView>(R.id.history_inventory_list)
        // The row is found by today's date formatted day.month.four-digit-year, which must match
        // how the list shows the sent date.
        val row = HistoryRun.row(list, LocalDate.now().toString("dd.MM.yyyy"))
        assertEquals(1, list.adapter.count)
        // performItemClick drives the list's own click listener, so the archived inventory opens
        // as it would from a tap.
        list.performItemClick(row, 0, list.adapter.getItemId(0))
        val archived = Scanning.next(history, InventoryActivity::class.java)
        assertEquals(listOf("SN0001"), archived.items.map { it.name })
    }
}
