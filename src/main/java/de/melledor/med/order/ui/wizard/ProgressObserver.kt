/*
 * Toggles the progress layout between visible and gone to match the boolean flag.
 */
package de.melledor.med.order.ui.wizard

import android.view.View

internal class ProgressObserver(private val fragment: OrderWizardFragment) : (Boolean) -> Unit {
	override fun invoke(isShowing: Boolean) {
		fragment.binding.progressLayout.visibility = if (isShowing) View.VISIBLE else View.GONE
	}
}
