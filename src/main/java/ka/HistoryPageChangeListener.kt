/*
 * Tells analytics which history tab is on screen each time the pager selects a page.
 */
package ka

import androidx.viewpager.widget.ViewPager
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.mobilescanner.history.HistoryActivity
import de.melledor.med.order.MeditecApplication

/**
 * Reports the selected history tab as the current analytics screen.
 */
class HistoryPageChangeListener(private val activity: HistoryActivity) : ViewPager.SimpleOnPageChangeListener() {

    /**
     * Position 0 is the orders tab in HistoryPagerAdapter; any other position is reported as
     * inventory.
     */
    override fun onPageSelected(position: Int) {
        MeditecApplication.ServiceLocator.firebaseTracking.firebaseAnalytics
            .setCurrentScreen(activity, if (position == 0) "History Order" else "History Inventory", null)
    }
}
