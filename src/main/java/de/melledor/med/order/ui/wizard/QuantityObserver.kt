/*
 * Writes the current quantity into the summary text and into the quantity buttons of both the
 * consumable and lens layouts. It re-creates their click listeners so each one captures the latest
 * quantity value.
 */
package de.melledor.med.order.ui.wizard

internal class QuantityObserver(private val fragment: OrderWizardFragment) : (Int) -> Unit {
	override fun invoke(quantity: Int) {
		fragment.binding.productSummary.quantityText.text = quantity.toString()

		// Update the quantity button text
		fragment.binding.consLayout.quantityButton.text = quantity.toString()
		// The listener takes the quantity as a fixed value, so it must be replaced on every change
		// or it would act on a stale number.
		fragment.binding.consLayout.quantityButton.setOnClickListener(
			QuantityClickListener(fragment.binding.consLayout.quantityButton, fragment, quantity),
		)
		fragment.binding.lensLayout.quantityButton.text = quantity.toString()
		fragment.binding.lensLayout.quantityButton.setOnClickListener(
			QuantityButtonClickListener(fragment.binding.lensLayout.quantityButton, fragment, quantity),
		)
	}
}
