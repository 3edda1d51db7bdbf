package de.melledor.med.mobilescanner.order.wizard.dialog

import android.widget.AbsListView
import java.io.Serializable

/**
 * Loads the next page of a BaseSelectValueFragment as the user scrolls. On each scroll event it
 * calls loadValues once the last adapter item is visible and its row's bottom edge fits within the
 * list's height.
 */
class ListScrollListener(val fragment: BaseSelectValueFragment<Serializable>) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(absListView: AbsListView, i: Int) {}

    override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        try {
            // The childCount > 0 check keeps the child lookup off an empty list. Index childCount
            // - 1 is the last visible row.
            if (fragment.hasMoreValues && fragment.mListView.childCount > 0 && fragment.mListView.lastVisiblePosition == fragment.mListView.adapter.count - 1 && getListViewBottomY(
                    fragment.mListView.childCount - 1
                ) <= fragment.mListView.height
            ) {
                fragment.loadValues()
            }
        } catch (e: NullPointerException) {
            // the exception is swallowed
        }
    }

    private fun getListViewBottomY(index: Int): Int {
        val v = fragment.mListView.getChildAt(index)
        return v.bottom
    }
}
