/*
 * Shows history pages in a ViewPager, with tabs built from the pager's adapter. onCreate binds the
 * views by hand and fails fast if any required view is missing. Only after the binding is set does
 * it call onAfterCreate to set up the toolbar. Inventory and order clicks arrive through two
 * fragment callback interfaces, and each starts a detail activity in history mode.
 */
package de.melledor.med.mobilescanner.history

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import binding.ActivityHistoryBinding
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.mobilescanner.utils.Constants
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.order_history.HistoryOrderDetailsActivity
import de.melledor.med.order.ui.order_history.OrdersHistoryFragment
import app.order.ui.BaseActivity
import ka.HistoryPageChangeListener
import ka.HistoryPagerAdapter

/**
 * Implements both fragment listener interfaces so the history fragments can report clicks back to
 * this activity.
 */
class HistoryActivity() : BaseActivity(), InventoryHistoryFragment.InventoryHistoryListener, OrdersHistoryFragment.OnOrderSelectedListener {

    /**
     * Assigned in onCreate only after all four views are found. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityHistoryBinding

    override fun onInventoryItemClicked(id: Long) {
        val intent = Intent(this, InventoryActivity::class.java)
        // Extras go under plain string keys, so the receiving activity has to read exactly "id"
        // and "mode".
        intent.putExtra("id", id)
        intent.putExtra("mode", Constants.Mode.HISTORY)
        startActivity(intent)
    }

    override fun onOrderSelected(order: OrderModelWithOptionalItems) {
        val mode = HistoryOrderDetailsActivity.Mode.HISTORY
        val intent = Intent(this, HistoryOrderDetailsActivity::class.java)
        intent.putExtra("modeExtra", mode)
        // This putExtra overload compiles only because the order type is Serializable or
        // Parcelable. The whole order travels in the intent.
        intent.putExtra("orderExtra", order)
        startActivity(intent)
    }

    /**
     * Differs from the "History Order" name that onCreate passes to Firebase.
     */
    public override fun getScreenName(): String {
        return "History"
    }

    /**
     * Back is routed to finishWithTransition. super.onBackPressed is not called here.
     */
    override fun onBackPressed() {
        // Leaves through the transition helper instead of the default back handling.
        finishWithTransition()
    }

    /**
     * Reads binding.toolbar, so it must run after onCreate has assigned binding and set the
     * content view.
     */
    public override fun onAfterCreate() {
        // Init Toolbar
        setSupportActionBar(binding.toolbar as Toolbar?)
        setTitle(R.string.menu_history)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowCustomEnabled(false)
            actionBar.setDisplayShowTitleEnabled(true)
            // Replaces the default up arrow with the app's own drawable.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, so the root can be passed to setContentView
        // below.
        val view = layoutInflater.inflate(R.layout.activity_history, null, false)
        // Holds the id of the view being checked, so the exception names the first one missing.
        // For example, if appBarLayout is found but productTypeTabs is null, the message names
        // productTypeTabs.
        var missingId = R.id.appBarLayout
        val appBarLayout = view.findViewById<View>(R.id.appBarLayout) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = R.id.productTypeTabs
            val productTypeTabs = view.findViewById<View>(R.id.productTypeTabs) as TabLayout?
            if (productTypeTabs != null) {
                missingId = R.id.toolbar
                val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar?
                if (toolbar != null) {
                    missingId = R.id.viewPager
                    val viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager?
                    if (viewPager != null) {
                        // The layout root must be a RelativeLayout, or this cast throws
                        // ClassCastException.
                        val root = view as RelativeLayout
                        binding = ActivityHistoryBinding(root, appBarLayout, productTypeTabs, toolbar, viewPager)
                        setContentView(root)

                        // Set up the ViewPager with the sections adapter.
                        (binding.viewPager as ViewPager).setOffscreenPageLimit(2)
                        (binding.viewPager as ViewPager).setAdapter(HistoryPagerAdapter(this, supportFragmentManager))
                        // With the offscreen limit of 2 set above, up to two pages on each side of
                        // the current one stay alive instead of being rebuilt on swipe.
                        val pager = binding.viewPager as ViewPager
                        val tabSelectedListener = HistoryPageChangeListener(this)
                        pager.addOnPageChangeListener(tabSelectedListener)

                        val tabLayout = binding.productTypeTabs as TabLayout
                        // setupWithViewPager creates one tab per adapter page, titled from the
                        // adapter, and keeps tab and page selection in sync.
                        tabLayout.setupWithViewPager(binding.viewPager as ViewPager)

                        MeditecApplication.ServiceLocator.firebaseTracking.firebaseAnalytics
                            .setCurrentScreen(this, "History Order", null)

                        // Runs only on the success path, after setContentView.
                        onAfterCreate()
                        return
                    }
                }
            }
        }
        // Reached only when a findViewById call returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
