/*
 * Robolectric test of the history screen reached from the menu for a new sign-in. It checks the
 * two tab labels in order and the screen title. It then selects the second tab and checks that the
 * pager follows it. Finally it waits for both empty-list texts.
 */
package de.melledor.med.mobilescanner.history

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.order_history.HistoryRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun historyTileOpensTheOrdersAndInventoryTabs() {
        val history = HistoryRun.openHistory(SignIn.openMenu())
        val tabs = history.findViewById<TabLayout>(R.id.productTypeTabs)
        assertEquals(listOf("Orders", "Inventory"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("History", history.title)
        // Tab index 1 is the inventory tab, so the pager's current item should become 1.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, history.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // The lists fill asynchronously, so this waits for the inventory's empty text before
        // checking the orders text.
        AppRun.waitUntil { AppRun.screenText(history).contains("No inventories yet.") }
        assertTrue(AppRun.screenText(history).contains("No orders yet."))
    }
}
