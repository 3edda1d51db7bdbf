/*
 * Passes the attachment block's requests to the wizard fragment, so permission and activity
 * results come back through the fragment's own callbacks. It also edits the view model's
 * attachment paths by slot index.
 */
package helpers

import android.content.Intent
import app.imagepicker.ImagePicker
import de.melledor.med.order.ui.attach_image.AttachDocToOrderDelegate
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.view_model.AttachmentViewModel

/** Connects the wizard's attachment block to its fragment (permissions, camera) and to the attachment list. */
class AttachmentClickListener(
    private val fragment: OrderWizardFragment,
    private val attachmentViewModel: AttachmentViewModel,
) : AttachDocToOrderDelegate.AttachDocListener {

    override fun openDocument(imagePath: String) {
    }

    /**
     * Android delivers the answer to the fragment's onRequestPermissionsResult with request code
     * 2211.
     */
    override fun requestPermissions(permissions: Array<String>) {
        fragment.requestPermissions(permissions, 2211)
    }

    override fun shouldShowPermissionRationale(permission: String): Boolean =
        fragment.shouldShowRequestPermissionRationale(permission)

    override fun showImageInPicker(imagePicker: ImagePicker, path: String) {
    }

    override fun startActivityForResult(intent: Intent, requestId: Int) {
        fragment.startActivityForResult(intent, requestId)
    }

    /** Drops the image of the tapped slot; observers get the changed list. */
    override fun removeImage(index: Int) {
        val paths = attachmentViewModel.attachmentPaths
        // An index outside the list is ignored, so a tap on a slot that no longer exists changes
        // nothing.
        if (index in paths.indices) {
            paths.removeAt(index)
            // The list just changed is passed back so the view model can notify its observers.
            attachmentViewModel.updateAttachments(paths)
        }
    }

    /**
     * An index outside the list gives null.
     */
    override fun getImageName(index: Int): String? = attachmentViewModel.attachmentPaths.getOrNull(index)
}
