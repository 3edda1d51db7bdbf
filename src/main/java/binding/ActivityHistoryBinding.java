/*
 * Holds the views of the history screen as final fields so code reaches them without lookups; the
 * constructor only stores what it is given.
 */
package binding;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of layout activity_history (history tabs).
 */
public final class ActivityHistoryBinding {
    public final RelativeLayout root;
    public final AppBarLayout appBarLayout;
    /**
     * The tab row and viewPager are separate fields; nothing here ties the two together.
     */
    public final TabLayout productTypeTabs;
    public final Toolbar toolbar;
    public final ViewPager viewPager;

    public ActivityHistoryBinding(RelativeLayout root, AppBarLayout appBarLayout, TabLayout productTypeTabs,
                                  Toolbar toolbar, ViewPager viewPager) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.productTypeTabs = productTypeTabs;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
