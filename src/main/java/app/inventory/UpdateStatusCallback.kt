/*
 * Reacts to the update info Play Core delivers: anything but UPDATE_AVAILABLE ends it, status
 * IMMEDIATE starts the immediate flow at once, and any other status shows a dialog whose positive
 * button goes to DialogClickHandler and negative button to DialogActionHandler.
 */
package app.inventory

import androidx.appcompat.app.AlertDialog
import app.order.ui.BaseActivity
import app.order.ui.DialogActionHandler
import app.order.ui.DialogClickHandler
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import de.melledor.med.mobilescanner.utils.InAppUpdateDelegate
import de.melledor.med.order.googleplay.R

/**
 * Offers the update Play reports: an immediate one starts at once, a flexible one asks first
 * (update now, or remind me later).
 */
class UpdateStatusCallback(
    val activity: BaseActivity,
    val kind: Int,
    val status: InAppUpdateDelegate.UpdateStatus
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return
        }
        if (status == InAppUpdateDelegate.UpdateStatus.IMMEDIATE) {
            // The flow's result comes back to the activity's onActivityResult under request code
            // 6152, so a check there has to use the same number.
            AppUpdateManagerFactory.create(activity)
                .startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 6152)
        } else {
            // Only the positive handler is given info, the object an update flow starts from; the
            // negative one gets just the activity.
            AlertDialog.Builder(activity)
                .setMessage(R.string.app_update_available_msg)
                .setPositiveButton(R.string.app_update_now, DialogClickHandler(activity, 0, info))
                .setNegativeButton(R.string.app_update_later, DialogActionHandler(0, activity))
                .show()
        }
    }
}
