/*
 * The action code chosen at construction selects one of four outcomes: a call-hotline dialog, a
 * five-item ConfirmationDialog, a sync failure of type FAILED, or, for any other code, a success
 * ItemSentDialog.
 */
package app.ui.popup

import android.view.View
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.sync.SyncFailedDialog
import de.melledor.med.order.ui.test.PopupTestActivity
import hotline.CallHotlineDialog
import product.ConfirmationDialog

class PopupTestSyncClickListener(
    val activity: PopupTestActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.supportFragmentManager.beginTransaction()
                    .add(CallHotlineDialog().apply { arguments = android.os.Bundle() }, "call_dialog")
                    .commitAllowingStateLoss()
            }
            1 -> {
                val count = 5
                val countText = "$count ${activity.getString(R.string.products)}"
                val title = activity.getString(R.string.product_delete_part_1_plural)
                ConfirmationDialog.newInstance(title, countText).show(activity.supportFragmentManager, "delete_dialog")
            }
            2 -> {
                activity.showSyncFailedDialog(SyncFailedDialog.ErrorType.FAILED)
            }
            else -> {
                // The message is a fixed literal that is passed through unchanged.
                activity.showItemSentDialog(ItemSentDialog.SentAction.SUCCESS, "234wsfasf324234")
            }
        }
    }
}
