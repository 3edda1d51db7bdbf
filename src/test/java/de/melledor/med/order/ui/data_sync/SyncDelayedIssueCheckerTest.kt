/*
 * A Robolectric test restarts the home screen and watches the "lastSyncDelayedIssueReportMillis"
 * preference that the sync-delay check writes in the background. A start right after a sync writes
 * nothing. After the stored catalogue timestamp is moved eight days back, one start writes a
 * report time. A further start keeps that same time.
 */
package de.melledor.med.order.ui.data_sync

import android.content.Context
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.Version
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncDelayedIssueCheckerTest {
    /**
     * JUnit applies this rule around the test; it supplies the server the catalogue is synced
     * from.
     */
    @get:Rule val serverRule = ServerRule()

    @Test
    fun homeScreenReportsASyncOverdueForSevenDaysOncePerWeek() {
        val menu = SignIn.openMenu()
        AppRun.runWork("PROGRESS_TAG")
        // The preference file named after the package, where the check stores its last report
        // time.
        val prefs = menu.getSharedPreferences(menu.packageName, Context.MODE_PRIVATE)
        // 0 means nothing has been reported yet.
        fun lastReport() = prefs.getLong("lastSyncDelayedIssueReportMillis", 0L)
        // the check runs in the background: half a second for it
        fun settle() = System.currentTimeMillis().let { start -> AppRun.waitUntil { System.currentTimeMillis() > start + 500 } }

        // a later start of the app, catalogue synced today: nothing to report
        Robolectric.buildActivity(MenuActivity::class.java).setup()
        settle()
        // Half a second after a start with a fresh sync, nothing has been reported.
        assertEquals(0L, lastReport())

        // the last sync was 8 days ago: reported once
        val version = Version.getLastVersion(menu, Customer.getUniqueCustomer().channelSiteName)
        // The timestamp is in seconds. Moving it back by 8 × 24 × 3600 = 691200 seconds puts the
        // last sync eight days ago.
        version.timeStamp = System.currentTimeMillis() / 1000 - 8 * 24 * 3600
        version.save()
        Robolectric.buildActivity(MenuActivity::class.java).setup()
        // This start finds the overdue sync and writes a report time.
        AppRun.waitUntil { lastReport() != 0L }
        val reported = lastReport()
        Robolectric.buildActivity(MenuActivity::class.java).setup()
        settle()
        // A third start in the same week leaves the stored report time unchanged, so no second
        // report is made.
        assertEquals(reported, lastReport())
    }
}
