/*
 * Links the circle indicator to a ViewPager2. setViewPager stores the pager, rebuilds the
 * indicators from the adapter's item count and current item, adds pageChangeListener to the
 * pager's list c.a, and then calls the listener once for the current item. pageChangeListener
 * moves the selection with the animated pair by unselecting the dot at currentPosition and
 * selecting the dot at the new position. adapterDataObserver, exposed through
 * getAdapterDataObserver, rebuilds the indicators whenever the item count differs from the number
 * of children.
 */
package de.melledor.med.order.ui.widget.circle_page_indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

public class CircleIndicator3 extends BaseCircleIndicator {
    /**
     * Returns early when position is already current, when there is no adapter, or when the item
     * count is zero or less. Otherwise it finishes any running animated transition, so the new one
     * starts from a settled state.
     */
    public final ViewPager2.e_2 pageChangeListener = new ViewPager2.e_2() {
        @Override
        public final void c(int position) {
            CircleIndicator3 indicator = CircleIndicator3.this;
            if (position == indicator.currentPosition || indicator.viewPager.getAdapter() == null) {
                return;
            }
            if (indicator.viewPager.getAdapter().c() <= 0) {
                return;
            }
            if (indicator.currentPosition == position) {
                return;
            }
            if (indicator.unselectedAnimator.isRunning()) {
                indicator.unselectedAnimator.end();
                indicator.unselectedAnimator.cancel();
            }
            if (indicator.selectedAnimator.isRunning()) {
                indicator.selectedAnimator.end();
                indicator.selectedAnimator.cancel();
            }
            int i = indicator.currentPosition;
            // currentPosition is -1 before the first selection, leaving nothing to unselect;
            // getChildAt returns null for an index past the last child, and that case is skipped.
            if (i >= 0) {
                View currentIndicator = indicator.getChildAt(i);
                if (currentIndicator != null) {
                    indicator.setIndicatorBackground(currentIndicator, indicator.unselectedResId, indicator.unselectedTint);
                    indicator.unselectedAnimator.setTarget(currentIndicator);
                    indicator.unselectedAnimator.start();
                }
            }
            View selectedIndicator = indicator.getChildAt(position);
            if (selectedIndicator != null) {
                indicator.setIndicatorBackground(selectedIndicator, indicator.selectedResId, indicator.selectedTint);
                indicator.selectedAnimator.setTarget(selectedIndicator);
                indicator.selectedAnimator.start();
            }
            // Recorded even if no child exists at position, so the next change unselects from this
            // index.
            indicator.currentPosition = position;
        }
    };

    /**
     * Rebuilds the indicators when the item count no longer matches the child count; b and c(int)
     * both route into a.
     */
    public final RecyclerView.f_2 adapterDataObserver = new RecyclerView.f_2() {
        @Override
        public final void a() {
            CircleIndicator3 indicator = CircleIndicator3.this;
            ViewPager2 viewPager;
            if ((viewPager = indicator.viewPager) == null) {
                return;
            }
            int itemCount = viewPager.getAdapter() != null ? indicator.viewPager.getAdapter().c() : 0;
            // Equal counts mean no rebuild, so a change that keeps the number of items leaves the
            // indicators as they are.
            if (itemCount == indicator.getChildCount()) {
                return;
            }
            indicator.currentPosition = indicator.currentPosition < itemCount ? indicator.viewPager.getCurrentItem() : -1;
            RecyclerView.Adapter adapter = indicator.viewPager.getAdapter();
            indicator.updateIndicators(adapter != null ? adapter.c() : 0, indicator.viewPager.getCurrentItem());
        }

        @Override
        public final void b() {
            a();
        }

        @Override
        public final void c(int i) {
            a();
            a();
        }
    };

    public ViewPager2 viewPager;

    public CircleIndicator3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // A null pager, or one without an adapter, is stored but nothing is drawn or registered; a
        // later call after an adapter is set does the binding.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Cleared before rebuilding; updateIndicators then sets it to the pager's current item.
        currentPosition = -1;
        RecyclerView.Adapter adapter = this.viewPager.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.c();
        updateIndicators(itemCount, this.viewPager.getCurrentItem());
        ArrayList all = this.viewPager.c.a;
        ViewPager2.e_2 pageChangeListener = this.pageChangeListener;
        // Removing before adding means repeated setViewPager calls leave the listener in the list
        // only once.
        all.remove(pageChangeListener);
        this.viewPager.c.a.add(pageChangeListener);
        pageChangeListener.c(this.viewPager.getCurrentItem());
    }

    public RecyclerView.f_2 getAdapterDataObserver() {
        return adapterDataObserver;
    }
}
