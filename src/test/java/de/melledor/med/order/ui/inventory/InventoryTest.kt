/*
 * A Robolectric test scans two products into the inventory, deletes the first one through the
 * list's delete mode, and sends the inventory. The list shows each scan with its serial as the
 * name and its catalogue product name as the group. The server from ServerRule then has to hold
 * exactly one inventory, with only the remaining item.
 */
package de.melledor.med.order.ui.inventory

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.common.scanner.Scanning
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class InventoryTest {
    /**
     * JUnit applies this rule around the test; its server records the inventories it receives.
     */
    @get:Rule val serverRule = ServerRule()

    @Test
    fun scannedProductsAreListedDeletedAndSent() {
        val menu = Scanning.homeWithCatalogue()
        val inventory = Scanning.scanIntoInventory(menu, "SN0001", "SN0002")

        val list = inventory.findViewById<ListView>(R.id.inventoryList)
        // Each scan becomes one row; name holds the serial, and group holds the catalogue product
        // name.
        assertEquals(2, list.adapter.count)
        assertEquals(listOf("SN0001", "SN0002"), inventory.items.map { it.name })
        assertEquals(Scanning.catalogueNames, inventory.items.map { it.group })

        // A long press enters delete mode, a tap then marks the first row, and the latest alert's
        // positive button confirms.
        list.onItemLongClickListener!!.onItemLongClick(list, null, 0, 0)
        list.performItemClick(null, 0, 0)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitUntil { list.adapter.count == 1 }
        // Leaves delete mode before sending.
        inventory.findViewById<View>(R.id.inventoryDeleteDoneBtn).performClick()

        // Sending closes the inventory screen.
        inventory.findViewById<View>(R.id.sendInventoryBtn).performClick()
        AppRun.waitUntil { inventory.isFinishing }
        val sent = serverRule.server.inventories().single()
        val items = sent.getAsJsonObject("inventory").getAsJsonArray("items")
        // Only the second scan is left, with its serial and the second catalogue name.
        assertEquals("SN0002", items.single().asJsonObject.get("name").asString)
        assertEquals(Scanning.catalogueNames[1], items.single().asJsonObject.get("group").asString)
    }
}
