/*
 * Requests the notification permission through a launcher that is registered when this object is
 * built, using the activity's registerResultLauncher with the RequestPermission contract. If the
 * request is denied and the system reports that a rationale should be shown, a dialog explains it.
 * That dialog's allow button relaunches the same request through PermissionDialogClickListener
 * kind 0.
 */
package de.melledor.med.mobilescanner.main

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import de.melledor.med.order.googleplay.R
import app.order.ui.BaseActivity

class NotificationPermissionRequester(val activity: BaseActivity) {

    val permissionLauncher: ActivityResultLauncher<String> = activity.registerResultLauncher(
        ActivityResultCallback<Boolean> { isGranted ->
            if (!isGranted) {
                // Explain the request again only where a rationale should be shown
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")){
                    // The dialog is not cancelable, so only a button closes it; the deny button
                    // has no listener and only dismisses it.
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.allow_app_notifications_permission)
                        .setCancelable(false)
                        .setPositiveButton(R.string.allow, PermissionDialogClickListener(0, this@NotificationPermissionRequester))
                        .setNegativeButton(R.string.do_not_allow, null)
                        .show()
                }
            }
        }, ActivityResultContracts.RequestPermission()
    )
}
