/*
 * Handles a product chosen in the selection dialog by marking a selection as made and passing the
 * product to the view model with a null item, so any earlier item choice is dropped.
 */
package de.melledor.med.order.ui.wizard;

import de.melledor.med.mobilescanner.order.wizard.dialog.BaseSelectValueFragment;
import de.melledor.med.order.data.local.db_entities.Product;

import java.io.Serializable;

public final class ProductSelectListener implements BaseSelectValueFragment.ValueCallback<Product> {
    public final OrderWizardFragment fragment;

    public ProductSelectListener(OrderWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueSelected(Product serializable) {
        Product selectedValue = (Product) serializable;
        OrderWizardViewModel model = fragment.getViewModel();
        model.selectionMade = true;
        model.onProductChosen(selectedValue, null);
    }
}
