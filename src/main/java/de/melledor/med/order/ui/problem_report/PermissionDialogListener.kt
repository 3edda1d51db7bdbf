/*
 * Reacts to a dialog button by casting the untyped caller according to the action, then either
 * asks again for storage permission or opens this app's system details page.
 */
package de.melledor.med.order.ui.problem_report

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import de.melledor.med.order.ui.wizard.OrderWizardFragment

/**
 * Action 0 requests the storage permission again, any other action opens the app's system settings.
 */
class PermissionDialogListener(val action: Int, val any: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when(action) {
            0 ->  {
                // The cast requires a ProblemReportActivity for action 0, which is what
                // ImagePickClickListener passes.
                val activity = any as ProblemReportActivity
                val permission: String = activity.storagePermission
                // Reuses request code 2211 from ImagePickClickListener.
                activity.requestPermissions(arrayOf<String>(permission), 2211)
                return
            }
            else -> {val frag = any as OrderWizardFragment
                val context = frag.requireContext()
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                frag.startActivity(intent)
            }
        }
    }
}
