/*
 * Opens a sample dialog on PopupTestActivity, chosen by the action code fixed at construction.
 * Codes 0 to 3 each map to one dialog, and any other value shows a failed ItemSentDialog with a
 * connection message.
 */
package app.ui.popup

import android.view.View
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.data_sync.DataSyncDialog
import de.melledor.med.order.ui.logout.LogoutDialog
import de.melledor.med.order.ui.sync.SyncFailedDialog
import de.melledor.med.order.ui.test.PopupTestActivity
import product.ConfirmationDialog

class PopupTestClickListener(
    val activity: PopupTestActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // action never changes, so a given listener opens the same dialog whichever view is
        // clicked.
        when (action) {
            0 -> {
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state.
                activity.supportFragmentManager.beginTransaction()
                    .add(LogoutDialog(), "logout_dialog")
                    .commitAllowingStateLoss()
            }
            1 -> {
                activity.supportFragmentManager.beginTransaction()
                    .add(DataSyncDialog(), "data_sync_dialog")
                    .commitAllowingStateLoss()
            }
            2 -> {
                val title = activity.getString(R.string.product_delete_part_1)
                // The title comes from a string resource, and the item text is a fixed sample
                // name.
                ConfirmationDialog.newInstance(title, "AT LARA TORIC 5.8 MP").show(activity.supportFragmentManager, "delete_dialog")
            }
            3 -> {
                activity.showSyncFailedDialog(SyncFailedDialog.ErrorType.CUSTOMER_PORTAL_FAILED_AUTH)
            }
            else -> {
                activity.showItemSentDialog(ItemSentDialog.SentAction.FAILED, "Request failed, please check your internet connection.")
            }
        }
    }
}
