/*
 * Shows the empty-state hint with the stand-by lens text, taken from the delegate's host activity.
 */
package de.melledor.med.mobilescanner.order

import android.view.View
import de.melledor.med.order.googleplay.R
import binding.EmptyStateBinding

class StandByLensShownCallback(
    private val emptyState: EmptyStateBinding,
    private val delegate: ProductSummaryDelegate
) : (Boolean) -> Unit {
    override fun invoke(t: Boolean)
    {
        // The flag becomes a count for the format string: true gives 1 and false gives 0.
        val numberOfStandByLensesAdded = if (t) 1 else 0
        emptyState.hintText.setVisibility(View.VISIBLE)
        emptyState.hintText.setText(
            delegate.mHostActivity.getString(
                R.string.product_overview_stand_by_lens,
                numberOfStandByLensesAdded
            )
        )
    }
}
