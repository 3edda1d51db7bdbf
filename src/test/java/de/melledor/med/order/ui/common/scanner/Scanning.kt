package de.melledor.med.order.ui.common.scanner

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.scandit.datacapture.barcode.capture.BarcodeCapture
import com.scandit.datacapture.barcode.data.Symbology
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.inventory.InventoryScanActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Scanning from the home screen: signed in, the catalogue synced, scans fed through the camera stand-in. */
object Scanning {

    /** The home screen once the app's data sync has stored the stand-in's catalogue. */
    fun homeWithCatalogue(): MenuActivity {
        val menu = SignIn.openMenu()
        AppRun.runWork("PROGRESS_TAG")
        return menu
    }

    /**
     * The EAN of the stand-in's [n]th catalogue product (stubs/server/Catalogue: "40", 10 digits
     * 1890000 + n, EAN-13 check digit).
     */
    fun catalogueEan(n: Int): String {
        val digits = "40%010d".format(1890000 + n)
        val sum = digits.mapIndexed { i, c -> (c - '0') * if (i % 2 == 0) 1 else 3 }.sum()
        return digits + (10 - sum % 10) % 10
    }

    /** The stand-in's first two catalogue products (stubs/server/Catalogue). */
    val catalogueNames = listOf("CT ASPHINA 409M 15.00 D", "CT ASPHINA 409M 15.50 D")

    /** A GS1 code as printed on a lens box: (01) GTIN-14, (17) expiry, (21) serial. */
    fun gs1(ean: String, serial: String, expiry: String = "271130") = "010$ean" + "17$expiry" + "21$serial"

    /** The screen [from] started, set up. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The camera recognises [data]; returns once the scanner has handled it (the counter shows [count]). */
    fun scan(scanner: ScannerActivity, data: String, count: Int, symbology: Symbology = Symbology.DATA_MATRIX) {
        AppRun.waitUntil { BarcodeCapture.deliverScan(symbology, data) }
        AppRun.waitUntil { counter(scanner) == count.toString() }
    }

    /** Types [serial] into the manual entry and presses the keyboard's Done. */
    fun enterManually(scanner: ScannerActivity, serial: String) {
        scanner.findViewById<View>(R.id.input_barcode_btn).performClick()
        val input = scanner.findViewById<EditText>(R.id.input_barcode_view)
        input.setText(serial)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    fun counter(scanner: ScannerActivity): String = scanner.findViewById<TextView>(R.id.circle_view).text.toString()

    /** Presses the bottom button (finish). */
    fun finish(scanner: ScannerActivity) {
        scanner.findViewById<View>(R.id.bottom_layout).performClick()
        AppRun.waitUntil { scanner.isFinishing }
    }

    /** The home screen's inventory tile, then its scan button: the catalogue's first products scanned with [serials]; the inventory list. */
    fun scanIntoInventory(menu: MenuActivity, vararg serials: String): InventoryActivity {
        menu.findViewById<View>(R.id.menuInventoryListContainer).performClick()
        val inventory = next(menu, InventoryActivity::class.java)
        inventory.findViewById<View>(R.id.inventoryScanBtn).performClick()
        val started = shadowOf(inventory).peekNextStartedActivityForResult()
        val scanner = next(inventory, InventoryScanActivity::class.java)
        serials.forEachIndexed { i, serial -> scan(scanner, gs1(catalogueEan(i + 1), serial), count = i + 1) }
        finish(scanner)
        shadowOf(inventory).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return inventory
    }
}
