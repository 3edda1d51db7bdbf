/*
 * Play Core success listener for the update info. When an immediate update started earlier is
 * still running, it relaunches the immediate flow over the given activity, which gets the outcome
 * with request code 6152.
 */
package callbacks

import app.order.ui.BaseActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

/**
 * On resume: an immediate update that was started and left is taken up again.
 */
class TaskCallback(val kind: Int, val activity: BaseActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        // Any other availability, including a newly available update, is ignored here.
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            AppUpdateManagerFactory.create(activity)
                .startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 6152)
        }
    }
}
