/*
 * Reacts to a basket saving result: success asks the listener to go back, and any other non-null
 * result shows an error dialog.
 */
package de.melledor.med.order.ui.wizard

import androidx.appcompat.app.AlertDialog
import de.melledor.med.order.googleplay.R

internal class BasketSavingHandler(private val owner: OrderWizardFragment) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?) {
        when (value as SavingToBasket?) {
            // Returning here skips the reset of availabilityFlow below.
            null -> return
            SavingToBasket.Success -> owner.listener.onBackRequested()
            else -> AlertDialog.Builder(owner.requireContext()).apply {
                setMessage(R.string.cannot_update_basket_item)
                setPositiveButton(R.string.ok, null)
                show()
            }
        }
        // Runs after both the success and the error branch.
        owner.viewModel.availabilityFlow.value = null
    }
}
