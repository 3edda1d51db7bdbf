/*
 * Opens the quantity picker when the button is tapped. It first reports the click to the view
 * model, then shows a quantity-type value dialog that offers the view model's amount values with
 * the stored quantity as the initial text.
 */
package de.melledor.med.order.ui.wizard;

import android.view.View;
import android.widget.Button;

import de.melledor.med.mobilescanner.order.wizard.dialog.ValueSelectionFragment;

public final class QuantityButtonClickListener implements View.OnClickListener {
    public final View button;
    public final OrderWizardFragment fragment;
    public final int quantity;

    public QuantityButtonClickListener(Button button, OrderWizardFragment fragment, int quantity) {
        this.button = button;
        this.fragment = fragment;
        this.quantity = quantity;
    }

    @Override
    public final void onClick(View view) {
        fragment.getViewModel().onOrderSelected("Click", "Quantity");

        // The quantity is fixed when the listener is built, so a listener made with 3 always
        // pre-fills "3", even after the order's quantity changes.
        String text = String.valueOf(quantity);

        fragment.getViewModel();
        ValueSelectionFragment valueSelection =
                ValueSelectionFragment.ValueSelectionFactory.newInstance(ValueSelectionFragment.ValueSelectionType.QUANTITY,
                        OrderWizardViewModel.Companion.getAmountValues(), text);

        // The wizard fragment receives the picked value; the dialog is shown through the host
        // fragment manager under the tag "ValueSelectionFragment".
        valueSelection.listener = fragment;
        valueSelection.show(fragment.getHostFragmentManager(), "ValueSelectionFragment");

    }

}
