/*
 * Makes the catalogue request fail on the stub server and checks the sync-failed dialog. Its text
 * shows error 500, and no catalogue rows are stored. Retry runs the sync again, which brings the
 * dialog back, while close only dismisses it. The work lists are compared by id to show that
 * closing starts no further work.
 */
package de.melledor.med.order.ui.sync

import android.view.View
import androidx.work.WorkInfo
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.googleplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncFailedDialogTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun catalogueErrorShowsTheDialogWhoseRetrySyncsAgainAndCloseCloses() {
        serverRule.server.catalogueError = "Catalogue export not ready"
        val menu = SignIn.openMenu()
        val manager = menu.supportFragmentManager
        AppRun.runWork("PROGRESS_TAG")
        var dialog = manager.findFragmentByTag("sync_failed_dialog") as SyncFailedDialog
        assertTrue(AppRun.screenText(dialog.requireView()).contains("The data could not be synchronised (error 500)."))
        assertEquals(0, ProductItem.countCatalog(Customer.getUniqueCustomer().channelSiteName))

        // retry: the sync runs again (and fails again)
        dialog.requireView().findViewById<View>(R.id.sync_failed_positive).performClick()
        AppRun.waitUntil { manager.findFragmentByTag("sync_failed_dialog") == null }
        val runs = AppRun.runWork("PROGRESS_TAG")
        // The work itself ends as SUCCEEDED: the failure is reported through the dialog, not
        // through the work state.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), runs.map { it.state })
        dialog = manager.findFragmentByTag("sync_failed_dialog") as SyncFailedDialog

        // close: the dialog goes, no sync is started
        dialog.requireView().findViewById<View>(R.id.sync_failed_negative).performClick()
        AppRun.waitUntil { manager.findFragmentByTag("sync_failed_dialog") == null }
        // The same work ids as after the retry, so closing enqueued nothing new.
        assertEquals(runs.map { it.id }, AppRun.runWork("PROGRESS_TAG").map { it.id })
    }
}
