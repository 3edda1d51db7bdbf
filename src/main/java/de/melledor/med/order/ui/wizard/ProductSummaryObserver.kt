/*
 * Shows or hides the product summary panel from a ProductSummaryState. For a Visible state, it
 * hands the summary and the availability to the fragment's productSummaryDelegate, in that order.
 */
package de.melledor.med.order.ui.wizard

import android.view.View

internal class ProductSummaryObserver(private val fragment: OrderWizardFragment) : (ProductSummaryState) -> Unit {
	override fun invoke(state: ProductSummaryState) {
		with(fragment.binding) {
			when (state) {
				ProductSummaryState.Hidden -> {
					productSummaryPanel.visibility = View.GONE
				}

				is ProductSummaryState.Visible -> {
					productSummaryPanel.visibility = View.VISIBLE
					fragment.productSummaryDelegate.showProductSummary(state.productSummary)
					fragment.productSummaryDelegate.showProductAvailabilityIfAvailable(state.availability)
				}
			}
		}
	}
}
