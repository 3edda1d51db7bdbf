/*
 * Hides the empty-state hint text on any error, without using the throwable.
 */
package de.melledor.med.mobilescanner.order

import android.view.View
import binding.EmptyStateBinding

class StandByLensHiddenCallback(private val emptyState: EmptyStateBinding) : (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable)
    {
        emptyState.hintText.setVisibility(View.GONE)
    }
}
