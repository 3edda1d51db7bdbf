/*
 * Handles a tap on the image card by choosing how images are picked. The system photo picker is
 * used when available and needs no permission; otherwise the activity must hold its storage
 * permission before a GET_CONTENT chooser for images opens. The photo picker path picks a launcher
 * from how many images are still allowed.
 */
package de.melledor.med.order.ui.problem_report

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import de.melledor.med.order.googleplay.R

internal class ImagePickClickListener(
    private val view: CardView,
    private val activity: ProblemReportActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)) {
            val permission: String = activity.storagePermission
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // After an earlier denial the user sees an explanation first, and the dialog's yes
                // button re-requests through PermissionDialogListener action 0.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    AlertDialog.Builder(activity)
                            .setMessage(R.string.denied_pick_image_permissions_explanation)
                            .setPositiveButton(R.string.yes, PermissionDialogListener(0, activity))
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                } else {
                    // This request code 2211 is the same one PermissionDialogListener uses.
                    activity.requestPermissions(arrayOf(permission), 2211)
                }
            } else {
                val pickPhoto = Intent(Intent.ACTION_GET_CONTENT)
                pickPhoto.type = "image/*"
                activity.startActivityForResult(
                        Intent.createChooser(pickPhoto, activity.getString(R.string.select_image_btn)),
                        1234)
            }
        } else {
            val viewModel: ProblemReportViewModel = activity.viewModel
            // The total is capped at three: one attached gives 2 and pickImagesLauncher, two
            // attached give 1 and pickImageLauncher, none gives 3 and pickFilesLauncher.
            val imagesToSelect = 3 - (viewModel.imageFiles.value?.size ?: 0)
            val launcher = when (imagesToSelect) {
                1 -> activity.pickImageLauncher
                2 -> activity.pickImagesLauncher
                else -> activity.pickFilesLauncher
            }
            launcher.launch(PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }
}
