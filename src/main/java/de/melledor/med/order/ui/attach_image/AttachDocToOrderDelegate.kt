/*
 * Drives the order attachment page with three fixed image slots. Delete and preview clicks only
 * report the slot index to the host listener. A camera photo is taken in several steps. First
 * ensurePermissions checks permissions, or asks the host to request them. Then launchCamera writes
 * the photo to a cache file kept in pendingPhotoFile. After that, editPendingPhoto sends that file
 * to the edit screen. Results come back to the host under the request codes used here, and the
 * host redraws the slots through showImages.
 */
package de.melledor.med.order.ui.attach_image

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import binding.ImagePreviewBinding
import binding.PagerBinding
import bindings.AttachmentsBinding
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import app.imagepicker.ImagePicker
import java.io.File
import java.io.IOException

class AttachDocToOrderDelegate(
    val context: Context,
    val binding: PagerBinding,
    item: OrderItem?,
    val listener: AttachDocListener,
    private val readOnly: Boolean
) {
    /**
     * The slot order fixes the indexes: index i in removeImage, getImageName and showImages always
     * means the i-th slot.
     */
    private val imageSlots: ArrayList<ImagePreviewBinding>

    private val imagePicker: ImagePicker by lazy {
        return@lazy ImagePicker(context)
    }
    /**
     * This is null when no item is given, and then editPendingPhoto passes a null result file
     * name.
     */
    private val itemEan: String?
    var pendingPhotoFile: File? = null

    init {
        // The cast throws ClassCastException if pageIndicator is not an AttachmentsBinding.
        imageSlots = arrayListOf(
            (binding.pageIndicator as AttachmentsBinding).image1,
            (binding.pageIndicator as AttachmentsBinding).image2,
            (binding.pageIndicator as AttachmentsBinding).image3
        )
        itemEan = item?.eanOrMaterialNumber

        imageSlots.forEachIndexed { index, imageSlot ->
            if (readOnly) {
                imageSlot.deleteButton.visibility = View.GONE
            } else {
                imageSlot.deleteButton.setOnClickListener {
                    listener.removeImage(index)
                }
            }

            // Preview clicks stay active in both modes, and readOnly is passed on to the preview
            // screen.
            imageSlot.previewCard.setOnClickListener {
                // If the slot has no name, the click does nothing. If it has a name that resolves
                // to no URI, the user sees a toast.
                listener.getImageName(index)?.let { imageName ->
                    AttachmentImagesHelper.getImageUri(context, imageName)?.let { imageUri ->
                        val intent = Intent(context, ImagePreviewActivity::class.java)
                        intent.putExtra("IMAGE_URI", imageUri)
                        intent.putExtra("IMAGE_NAME", imageName)
                        intent.putExtra("READ_ONLY", readOnly)
                        listener.startActivityForResult(intent, 4321)
                    } ?: run {
                        Toast.makeText(context, "Issue loading image", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Read-only mode hides the whole pager root, so showImages changes nothing that the user
        // can see.
        if (readOnly) {
            binding.root.visibility = View.GONE
            enableAddMoreImagesBtn(false)
            binding.pageTitle.setText(R.string.attached_document)
        } else {
            binding.pageTitle.setText(R.string.attach_document)
        }
    }

    fun enableAddMoreImagesBtn(visible: Boolean) {
        (binding.pageIndicator as AttachmentsBinding).addMoreImagesBtn.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Permissions that are all granted go straight to the camera. Otherwise a rationale dialog is
     * shown if any permission needs one. Without a rationale, the request is made at once. This
     * method does not open the camera after a later grant.
     */
    fun ensurePermissions() {
        if (getRequiredPermissions().all {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, it)
        }) {
            launchCamera()
        } else {
            if (getRequiredPermissions().any { listener.shouldShowPermissionRationale(it) }) {
                AlertDialog.Builder(context)
                    .setMessage(R.string.denied_attach_document_permissions_explanation)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        listener.requestPermissions(getRequiredPermissions())
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()

            } else {
                listener.requestPermissions(getRequiredPermissions())
            }
        }
    }

    fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
            "android.intent.extras.CAMERA_FACING",
            0
        )
        // The file gets a unique name in cacheDir. On IOException nothing happens and no message
        // is shown.
        val tempFile = try {
            File.createTempFile("doc-", ".jpg", context.cacheDir)
        } catch (e: IOException) {
            null
        }
        tempFile?.let {
            // This is set before the camera starts, so it stays set even when no camera activity
            // exists.
            pendingPhotoFile = it
            // getUriForFile throws IllegalArgumentException if no FileProvider is set up for this
            // authority and path.
            val fileProviderUri = FileProvider.getUriForFile(
                context,
                "de.melledor.med.order.googleplay.provider",
                it
            )
            // With EXTRA_OUTPUT the camera writes the full image into the temporary file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri)

            try {
                listener.startActivityForResult(intent, 1122)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.no_activity_to_take_photo_msg, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /** The camera's photo goes to the edit screen; the edited image is named after the item. */
    fun editPendingPhoto() {
        // When no photo file is pending, nothing happens.
        pendingPhotoFile?.let {
            val intent = Intent(context, ImageEditActivity::class.java)
            intent.putExtra("IMAGE_URI", Uri.fromFile(it))
            intent.putExtra("RESULT_FILE_NAME", itemEan)
            listener.startActivityForResult(intent, ImageEditActivity.DEFAULT_ID)
        }
    }

    fun showImages(imagesToShow: List<String>) {
        // Names with no URI leave their own slot empty, so each image keeps its index; only the
        // first three are shown.
        val imagesPathToLoad = imagesToShow.map { imageUrl ->
            AttachmentImagesHelper.getImageUri(context, imageUrl)
        }

        // For example, with names [a, b] where b has no URI, slot 0 shows a and slots 1 and 2 are
        // hidden.
        imageSlots.forEachIndexed { index, imageSlot ->
            val imagePath = imagesPathToLoad.getOrNull(index)
            imagePath?.let {
                imageSlot.previewCard.visibility = View.VISIBLE
                imageSlot.previewImage.setImageURI(it)
            } ?: run {
                imageSlot.previewCard.visibility = View.GONE
                // Clearing the drawable stops an earlier image from staying in a hidden slot.
                imageSlot.previewImage.setImageDrawable(null)
            }
        }
    }

    /**
     * The result depends on the API level. API 33 and above asks for READ_MEDIA_IMAGES. API 29–32
     * asks for READ_EXTERNAL_STORAGE only. Lower levels ask for both read and write storage. Each
     * call builds a new array.
     */
    fun getRequiredPermissions() = when {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) -> {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
        }

        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -> {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

        else -> {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * The host implements this interface. getImageName should return null for an index that has no
     * image.
     */
    interface AttachDocListener {
        fun openDocument(imagePath: String)
        fun requestPermissions(permissions: Array<String>)
        fun shouldShowPermissionRationale(permission: String): Boolean
        fun showImageInPicker(imagePicker: ImagePicker, path: String)
        fun startActivityForResult(intent: Intent, requestId: Int)
        fun removeImage(index: Int)
        fun getImageName(index: Int): String?
    }
}
