/*
 * Handles a dialog button press by kind. Kind 0 relaunches the notification permission request of
 * a NotificationPermissionRequester target, and any other kind shows a please-wait progress dialog
 * on a WelcomeActivity target.
 */
package de.melledor.med.mobilescanner.main

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.WelcomeActivity

/**
 * A dialog button click listener.
 *
 */
class PermissionDialogClickListener(
    val kind: Int,
    val target: Any
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        // The pressed button is ignored, and a target of the wrong type throws ClassCastException.
        when(kind){
            0 -> (target as NotificationPermissionRequester).permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            else -> {
                val context: Context = target as WelcomeActivity
                val string = context.getString(R.string.please_wait)
                ProgressDialog.show(context, null, string)
            }
        }
    }
}
