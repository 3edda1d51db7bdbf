/*
 * Handles a product item chosen in the selection dialog. It marks a selection as made and passes
 * the item to the view model together with the product already held in the current product
 * selection, so the product stays the same.
 */
package de.melledor.med.order.ui.wizard;

import de.melledor.med.mobilescanner.order.wizard.dialog.BaseSelectValueFragment;
import de.melledor.med.order.data.local.db_entities.ProductItem;

import java.io.Serializable;

public final class ProductItemSelectListener implements BaseSelectValueFragment.ValueCallback<ProductItem> {
    public final OrderWizardFragment fragment;

    public ProductItemSelectListener(OrderWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueSelected(ProductItem serializable) {
        ProductItem selectedValue = (ProductItem) serializable;
        OrderWizardViewModel model = fragment.getViewModel();
        model.selectionMade = true;
        model.onProductChosen(model.getProductSelection().getProduct(), selectedValue);
    }
}
