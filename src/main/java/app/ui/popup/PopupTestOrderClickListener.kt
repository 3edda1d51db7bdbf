/*
 * Works like the other popup test listeners, mapping the construction-time action code to a sample
 * UI. Code 0 shows an ItemSentDialog for an authentication failure. Codes 1 and 2 show a
 * ConfirmationDialog for one item or for five items. Any other value adds a ProductItemFragment.
 */
package app.ui.popup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.test.PopupTestActivity
import product.ConfirmationDialog
import product.ProductItemFragment

class PopupTestOrderClickListener(
    val activity: PopupTestActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.showItemSentDialog(ItemSentDialog.SentAction.CUSTOMER_PORTAL_FAILED_AUTH, "Request failed, please check your internet connection.")
            }
            1 -> {
                val title = activity.getString(R.string.product_delete_part_1)
                ConfirmationDialog.newInstance(title, "AT LARA TORIC 5.8 MP").show(activity.supportFragmentManager, "delete_dialog")
            }
            2 -> {
                val count = 5
                // With the hard-coded count, this builds the text "5 " followed by the products
                // string.
                val countText = "$count ${activity.getString(R.string.products)}"
                val title = activity.getString(R.string.product_delete_part_1_plural)
                ConfirmationDialog.newInstance(title, countText).show(activity.supportFragmentManager, "delete_dialog")
            }
            else -> {
                val fragment: Fragment = ProductItemFragment()
                val args = Bundle()
                // ProductItemFragment receives its sample product text and its edit_mode flag
                // through these argument keys, which are set before the transaction.
                args.putString("product_info", "AT LIZA TORIC")
                args.putBoolean("edit_mode", false)
                fragment.arguments = args
                // Container id 0 gives the fragment no parent view from this transaction.
                activity.supportFragmentManager.beginTransaction()
                    .add(0, fragment, "add_order_item")
                    .commitAllowingStateLoss()
            }
        }
    }
}
