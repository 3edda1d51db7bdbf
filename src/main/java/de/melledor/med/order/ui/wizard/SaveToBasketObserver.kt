/*
 * Uses the back button as the save-to-basket control. It mirrors the toggle's enabled flag and
 * shows a cart icon when off or a check icon when on.
 */
package de.melledor.med.order.ui.wizard

import de.melledor.med.order.googleplay.R

internal class SaveToBasketObserver(private val fragment: OrderWizardFragment) : (ToggleState) -> Unit {
	override fun invoke(saveToBasketState: ToggleState) {
		with(fragment.binding) {
			// The enabled flag is applied before the branch, so both the On and Off states honour
			// it.
			backButton.isEnabled = saveToBasketState.enabled
			when (saveToBasketState) {
				is ToggleState.ToggleStateOff -> {
					backButton.setImageResource(R.drawable.ic_shopping_cart)
				}

				is ToggleState.ToggleStateOn -> {
					backButton.setImageResource(R.drawable.ic_check)
				}
			}
		}
	}
}
