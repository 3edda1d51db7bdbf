/*
 * Routes a single View click to one of several screen actions, chosen by the integer kind given at
 * construction, with target as the object the action runs on. Each kind casts target to its own
 * expected type, so a caller must pair every kind with a matching object or the click throws a
 * ClassCastException. Any kind outside 0 to 8 falls through to saving the product to the basket of
 * an OrderWizardFragment.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import de.melledor.med.mobilescanner.settings.SettingsActivity
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.basket.UnsupportedItemDialogFragment
import de.melledor.med.order.ui.data_sync.DataSyncDialog
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import textinput.TextInputFragment

class DialogClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0 -> (target as ValueSelectionFragment).dismiss()
            // The clicked view is forwarded with !!, so this kind throws if onClick gets a null
            // view.
            1 -> (target as SettingsActivity).onSettingClick(v!!)
            2 -> (target as TextInputFragment).let { f ->
                val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden using the input field's window token before the activity
                // goes back.
                imm.hideSoftInputFromWindow(f.inputField.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                f.requireActivity().onBackPressed()
            }
            3 -> BasketActivity.sendOrder(target as BasketActivity)
            4 -> (target as BasketActivity.DeleteMode).exitDeleteMode()
            5 -> (target as UnsupportedItemDialogFragment).let { f ->
                f.listener.onRemoveProductsClicked()
                f.dismiss()
            }
            6 -> (target as DataSyncDialog).dismiss()
            7 -> InventoryActivity.sendInventory(target as InventoryActivity)
            8 -> (target as InventoryActivity.DeleteMode).exitDeleteMode()
            else -> OrderWizardFragment.saveProductToBasket(target as OrderWizardFragment)
        }


    }
}
