/*
 * Resets the wizard's product choice when the clear button is tapped, clearing the selection flag
 * and passing null for both the product and its item to the view model.
 */
package de.melledor.med.order.ui.wizard;

import android.view.View;
import android.widget.ImageButton;

public final class ClearButtonClickListener implements View.OnClickListener {
    public final View clearButton;
    public final OrderWizardFragment fragment;

    public ClearButtonClickListener(ImageButton clearButton, OrderWizardFragment fragment) {
        this.clearButton = clearButton;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OrderWizardViewModel model = fragment.getViewModel();
        model.selectionMade = false;
        model.onProductChosen(null, null);
    }

}
