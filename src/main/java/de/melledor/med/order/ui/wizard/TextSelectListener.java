/*
 * Forwards a string picked in the selection dialog to the view model's onModelSelected, without
 * changing any flag or keeping state here.
 */
package de.melledor.med.order.ui.wizard;

import de.melledor.med.mobilescanner.order.wizard.dialog.BaseSelectValueFragment;

import java.io.Serializable;

public final class TextSelectListener implements BaseSelectValueFragment.ValueCallback<String> {
    public final OrderWizardFragment fragment;

    public TextSelectListener(OrderWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueSelected(String serializable) {
        String selectedValue = (String)serializable;
        fragment.getViewModel().onModelSelected(selectedValue);
    }

}
