/*
 * Supplies the history pager's two pages and their tab titles: position 0 shows order history, and
 * every other position shows inventory history.
 */
package ka

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.melledor.med.mobilescanner.history.InventoryHistoryFragment
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.order_history.OrdersHistoryFragment

/**
 * The two history tabs: orders first, then inventory lists.
 */
class HistoryPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must agree with the position checks in getItem, getPageTitle and HistoryPageChangeListener.
     */
    override fun getCount(): Int = 2

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position, so
     * returning a new instance each time is expected.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) OrdersHistoryFragment() else InventoryHistoryFragment()

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.history_tab_orders else R.string.history_tab_inventory)
}
