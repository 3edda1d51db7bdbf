/*
 * Opens the quantity picker on a click. It first logs a "Click"/"Quantity" event through the view
 * model, then shows a quantity-type value dialog built from the view model's amount values,
 * pre-filled with this listener's quantity.
 */
package de.melledor.med.order.ui.wizard;

import android.view.View;
import android.widget.Button;

import de.melledor.med.mobilescanner.order.wizard.dialog.ValueSelectionFragment;

public final class QuantityClickListener implements View.OnClickListener {
    public final View button;
    public final OrderWizardFragment fragment;
    public final int quantity;

    public QuantityClickListener(Button button, OrderWizardFragment fragment, int quantity) {
        this.button = button;
        this.fragment = fragment;
        this.quantity = quantity;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().onOrderSelected("Click", "Quantity");

        // The text comes from the quantity captured in the constructor, not from the button, so it
        // stays the same for the listener's whole life.
        String text = String.valueOf(quantity);

        fragment.getViewModel();
        ValueSelectionFragment valueSelection =
                ValueSelectionFragment.ValueSelectionFactory.newInstance(ValueSelectionFragment.ValueSelectionType.QUANTITY,
                        OrderWizardViewModel.Companion.getAmountValues(), text);

        // The fragment gets the picked value back as the dialog's listener, and the dialog is
        // shown through the host fragment manager.
        valueSelection.listener = fragment;
        valueSelection.show(fragment.getHostFragmentManager(), "ValueSelectionFragment");

    }


}
