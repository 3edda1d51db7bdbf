package de.melledor.med.order.ui.wizard

import android.content.DialogInterface

/**
 * Confirms tab switch and applies the new product type
 */
class TabSwitchConfirmListener(
    private val fragment: OrderWizardFragment,
    private val newMode: ProductTypeMode,
) : DialogInterface.OnClickListener {
    /**
     * The new mode is applied only after the user confirms; which button fired is not checked.
     */
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        fragment.viewModel.setProductTypeMode(newMode)
    }
}
