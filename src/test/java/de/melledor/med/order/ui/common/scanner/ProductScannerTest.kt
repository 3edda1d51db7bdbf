/*
 * A Robolectric test drives the inventory scanner from the home screen through three kinds of
 * input. The first is a GS1 code whose product is missing from the catalogue, which is still
 * counted but warned about. The second is a short Code 128 code, which also shows the manual-entry
 * button. The third is a serial typed by hand. Finishing returns all three serials, in entry
 * order, in the result's "scan_result" list.
 */
package de.melledor.med.order.ui.common.scanner

import android.view.View
import com.scandit.datacapture.barcode.data.Symbology
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.inventory.InventoryScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductScannerTest {
    /**
     * JUnit applies this rule around the test; it supplies the server the catalogue is synced
     * from.
     */
    @get:Rule val serverRule = ServerRule()

    @Test
    fun unknownBarcodeWarnsShortCodeAndManualSerialAreCountedAndFinishEndsTheSession() {
        val menu = Scanning.homeWithCatalogue()
        menu.findViewById<View>(R.id.menuInventoryListContainer).performClick()
        val inventory = Scanning.next(menu, InventoryActivity::class.java)
        inventory.findViewById<View>(R.id.inventoryScanBtn).performClick()
        val scanner = Scanning.next(inventory, InventoryScanActivity::class.java)

        // An unknown GTIN still counts (1), and the "product not existing" text has to appear on
        // screen.
        Scanning.scan(scanner, Scanning.gs1("4012345678901", "UNKNOWN01"), count = 1)
        AppRun.waitUntil { AppRun.screenText(scanner).contains(scanner.getString(R.string.scanner_product_not_existing)) }

        // A short Code 128 code counts as the second entry.
        Scanning.scan(scanner, "1S0123456789", count = 2, symbology = Symbology.CODE128)
        assertTrue(scanner.findViewById<View>(R.id.input_barcode_btn).isShown)
        Scanning.enterManually(scanner, "MANUAL42")
        // The typed serial raises the counter to 3.
        AppRun.waitUntil { Scanning.counter(scanner) == "3" }

        Scanning.finish(scanner)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val scanned = shadowOf(scanner).resultIntent.getSerializableExtra("scan_result") as ArrayList<ProductBarcodeInfo>
        // Each entry keeps the text it was scanned or typed with, in entry order.
        assertEquals(listOf("UNKNOWN01", "1S0123456789", "MANUAL42"), scanned.map { it.serial })
    }
}
