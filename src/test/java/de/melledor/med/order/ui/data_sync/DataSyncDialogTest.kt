/*
 * A Robolectric test opens the data-sync dialog from the home screen's overflow menu and runs both
 * of its actions. The test first deletes one synced product locally, so that a download shows up
 * as that product coming back. A plain sync queues the worker but leaves the product missing. A
 * full sync brings it back with its catalogue name.
 */
package de.melledor.med.order.ui.data_sync

import android.widget.CompoundButton
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.googleplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataSyncDialogTest {
    /**
     * JUnit applies this rule around the test; it supplies the server the catalogue is synced
     * from.
     */
    @get:Rule val serverRule = ServerRule()

    /** Overflow menu, "data sync": the dialog it opens. */
    private fun openDialog(menu: MenuActivity): DataSyncDialog {
        // Checking the overflow toggle opens the menu's overflowDialog.
        menu.findViewById<CompoundButton>(R.id.optionOverflow).isChecked = true
        AppRun.waitUntil { menu.overflowDialog?.view != null }
        menu.overflowDialog!!.requireView().findViewById<android.view.View>(R.id.option_sync).performClick()
        // The dialog is found by its tag once its view exists.
        AppRun.waitUntil { (menu.supportFragmentManager.findFragmentByTag("data_sync_dialog") as DataSyncDialog?)?.view != null }
        return menu.supportFragmentManager.findFragmentByTag("data_sync_dialog") as DataSyncDialog
    }

    @Test
    fun syncAndFullSyncFromTheDialogRunTheWorker() {
        val menu = SignIn.openMenu()
        AppRun.runWork("PROGRESS_TAG")
        // The EAN is Scanning.catalogueEan(1). It is deleted locally so that a later download
        // would show up as the product returning.
        ProductItem.getProductFromCatalogByEan("4000018900015").delete()

        // sync: the catalogue is from today, nothing is downloaded again
        var dialog = openDialog(menu)
        // The dialog has to report the synced catalogue's size in one of its texts.
        assertTrue(AppRun.screenText(dialog.requireView()).any { it.contains("Catalog size: 67") })
        dialog.requireView().findViewById<android.view.View>(R.id.doSyncButton).performClick()
        AppRun.waitUntil { menu.supportFragmentManager.findFragmentByTag("data_sync_dialog") == null }
        // Exactly one work item ran under the progress tag.
        assertEquals(1, AppRun.runWork("PROGRESS_TAG").size)
        // Still missing, so the plain sync fetched no products again.
        assertNull(ProductItem.getProductFromCatalogByEan("4000018900015"))

        // full sync: the catalogue's time stamp is reset, the whole catalogue comes again
        dialog = openDialog(menu)
        dialog.requireView().findViewById<android.view.View>(R.id.doFullSyncButton).performClick()
        AppRun.runWork("PROGRESS_TAG")
        // The full sync brings the product back with the first catalogue name.
        assertEquals("CT ASPHINA 409M 15.00 D", ProductItem.getProductFromCatalogByEan("4000018900015").name)
    }
}
