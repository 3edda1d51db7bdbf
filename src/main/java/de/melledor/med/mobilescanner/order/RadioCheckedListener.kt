/*
 * Sends radio-group check changes to one of two handlers, chosen by kind. With kind 0, the target
 * is a ReplaceSterileDelegate, and its event tracker records the product-replacement answer. Any
 * other kind treats the target as an OrderWizardFragment and passes the SE or sphere lens choice
 * to its view model. Checked ids outside these radio buttons are ignored.
 */
package de.melledor.med.mobilescanner.order

import android.widget.RadioGroup
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.ProductTypeMode
import de.melledor.med.order.ui.wizard.view_model.LensesSelectionType

/**
 * The target must match the kind, or the cast throws ClassCastException.
 */
internal class RadioCheckedListener(private val kind: Int, private val target: Any) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (kind) {
            0 -> (target as ReplaceSterileDelegate).run {
                when (checkedId) {
                    R.id.order_item_replacement_no -> eventTracker.onOrderSelected("Select", "Product Replacement (No)")
                    R.id.order_item_replacement_yes -> eventTracker.onOrderSelected("Select", "Product Replacement (Yes)")
                }
            }

            else -> (target as OrderWizardFragment).run {
                if (checkedId == R.id.se_radio || checkedId == R.id.sphere_radio) {
                    val toricSpherical = checkedId == R.id.sphere_radio
                    // The choice is dropped unless the wizard is in lens mode and product info is
                    // already set.
                    if (viewModel.productTypeMode == ProductTypeMode.LENS && viewModel.wizardInput.productInfo != null)
                        viewModel.onLensesTypeSelected(if (toricSpherical) LensesSelectionType.SPHERE else LensesSelectionType.SE)
                }
            }
        }
    }
}
