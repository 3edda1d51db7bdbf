/*
 * A screen where the user enters an email address and a problem description, attaches images shown
 * in three preview slots, and sends a report. onCreate builds the input binding by hand, attaches
 * listener objects and observes LiveData from ProblemReportViewModel, which holds the attached
 * images, the validation flags and the send state. Images arrive either through the registered
 * result launchers or through the request-code path in onRequestPermissionsResult and
 * onActivityResult. Each path hands every URI to viewModel.processImageAndAdd with the shared
 * ImagePicker. The preview slots then redraw from imageFiles.
 */
package de.melledor.med.order.ui.problem_report

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import binding.ImagePreviewBinding
import binding.InputFormBinding
import bindings.AttachmentsBinding
import de.melledor.med.order.googleplay.R
import app.imagepicker.ImagePicker
import base.Resource

class ProblemReportActivity : ProblemReportActivityBase() {

    override fun getScreenName() = "Problem report"

    override fun applyBackTransition() {
        applyDismissTransition()
    }

    /**
     * The viewModels delegate scopes the ViewModel to this activity, so attachments, validation
     * and send state survive configuration changes while the views are rebuilt.
     */
    val viewModel by viewModels<ProblemReportViewModel>()
    /**
     * Created on first use, so the picker is constructed only once the activity exists and only if
     * an image is actually picked.
     */
    private val imagePicker by lazy { ImagePicker(this) }
    private lateinit var binding: InputFormBinding

    /**
     * The single-item picker yields null when the user cancels, so only a chosen URI is processed.
     */
    val pickImageLauncher = registerResultLauncher({
        if (it != null) viewModel.processImageAndAdd(imagePicker, it)
    }, ActivityResultContracts.PickVisualMedia())

    /**
     * At most two items can be selected here; a cancelled pick gives an empty list and the loop
     * does nothing.
     */
    val pickImagesLauncher = registerResultLauncher({ uris ->
        for (uri in uris) {
            viewModel.processImageAndAdd(imagePicker, uri)
        }
    }, ActivityResultContracts.PickMultipleVisualMedia(2))

    /**
     * Same flow as pickImagesLauncher, with the selection capped at three items.
     */
    val pickFilesLauncher = registerResultLauncher({ uris ->
        for (uri in uris) {
            viewModel.processImageAndAdd(imagePicker, uri)
        }
    }, ActivityResultContracts.PickMultipleVisualMedia(3))

    private lateinit var imagesToUploadLayouts: ArrayList<ImagePreviewBinding>
    /**
     * READ_MEDIA_IMAGES exists only from API 33 (TIRAMISU), so older devices fall back to
     * READ_EXTERNAL_STORAGE.
     */
    val storagePermission =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Dispatch on the request code used by the legacy startActivityForResult flow.
        when (requestCode) {
            IMAGE_PICK_CODE -> {
                if (resultCode == RESULT_OK && intent != null) {
                    intent.data?.let {
                        viewModel.processImageAndAdd(imagePicker, it)
                    }
                }
            }

            REMOVE_IMAGE_CODE -> {
                if (resultCode == RESULT_OK && intent != null) {
                    // Only the first image whose name equals the returned extra is removed; if no
                    // name matches, nothing changes and onImagesChanged is not called.
                    intent.getStringExtra(EXTRA_REMOVED_IMAGE)?.let { name ->
                        val files = viewModel.attachedImages
                        files.firstOrNull { it.name == name }?.let {
                            files.remove(it)
                            // The removal is followed by onImagesChanged with the same list, the
                            // one step on this path that reports the change to the ViewModel.
                            viewModel.onImagesChanged(files)
                        }
                    }
                }
            }

            else -> {
                // Codes this screen does not own go to the base class.
                super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; the cast requires the layout root to be a LinearLayout,
        // otherwise it throws ClassCastException.
        val root = layoutInflater.inflate(R.layout.activity_problem_report, null, false) as LinearLayout
        // Argument order matters: later code treats firstInput and firstLabel as the email field
        // and secondInput and secondLabel as the description field.
        binding = InputFormBinding(root, AttachmentsBinding.bind(root.findViewById(R.id.attachments)),
            root.findViewById(R.id.emailInput), root.findViewById(R.id.emailInputError),
            root.findViewById(R.id.problemDescriptionError), root.findViewById(R.id.problemDescriptionInput),
            root.findViewById(R.id.sendProgress), root.findViewById(R.id.sendReportBtn))
        setContentView(root)

        title = getString(R.string.report_a_problem)
        showCloseIcon()

        // List order defines slot indices 0 to 2, which must match both the index given to the
        // slot listeners and the position in imageFiles.
        imagesToUploadLayouts = arrayListOf(
            binding.attachmentsBinding.image1,
            binding.attachmentsBinding.image2,
            binding.attachmentsBinding.image3
        )

        binding.firstInput.setOnFocusChangeListener(EmailFocusListener(this))
        binding.secondInput.setOnFocusChangeListener(NameFocusListener(this))
        binding.firstInput.addTextChangedListener(EmailTextWatcher(this))
        binding.secondInput.addTextChangedListener(DescriptionTextWatcher(this))

        binding.attachmentsBinding.cardView.setOnClickListener(
            ImagePickClickListener(
                binding.attachmentsBinding.cardView,
                this
            )
        )

        // Each slot's delete and preview listeners receive its index, tying them to the file at
        // that position.
        imagesToUploadLayouts.forEachIndexed { index, image ->
            image.deleteButton.setOnClickListener(
                RemoveAttachmentClickListener(
                    image.deleteButton,
                    this,
                    index
                )
            )

            image.previewCard.setOnClickListener(
                ImageClickListener(image.previewCard, this, index)
            )
        }

        binding.submitButton.setOnClickListener(SendReportClickListener(binding.submitButton, this))

        viewModel.nameValid.observe(this) { isValid ->
            if (isValid) {
                binding.secondInput.setBackgroundResource(R.drawable.report_problem_desc_bg)
                binding.secondLabel.visibility = View.GONE
            } else {
                binding.secondInput.setBackgroundResource(R.drawable.report_problem_desc_bg_error)
                binding.secondLabel.visibility = View.VISIBLE
            }
        }

        viewModel.emailValid.observe(this) { valid ->
            if (valid) {
                binding.firstInput.setBackgroundResource(R.drawable.report_problem_field_bg)
                binding.firstLabel.visibility = View.GONE
            } else {
                binding.firstInput.setBackgroundResource(R.drawable.report_problem_field_bg_error)
                binding.firstLabel.visibility = View.VISIBLE
            }
        }

        // Example: with two files, slots 0 and 1 show previews and slot 2 is hidden with its
        // drawable cleared; a file that no longer exists on disk also hides its slot.
        viewModel.imageFiles.observe(this) { files ->
            imagesToUploadLayouts.forEachIndexed { index, itemBinding ->
                val file = files.getOrNull(index)
                if (file != null && file.exists()) {
                    itemBinding.previewCard.visibility = View.VISIBLE
                    itemBinding.previewImage.setImageURI(Uri.fromFile(file))
                } else {
                    itemBinding.previewCard.visibility = View.GONE
                    itemBinding.previewImage.setImageDrawable(null)
                }
            }
        }

        // Failure hides the progress indicator and keeps the form for another try; Success shows a
        // toast and closes the screen.
        viewModel.sendState.observe(this) {
            when (it) {
                is Resource.Failure -> {
                    binding.progressIndicator.visibility = View.GONE
                    Toast.makeText(
                        this,
                        R.string.cannot_send_problem_report_toast,
                        Toast.LENGTH_LONG
                    ).show()
                }

                is Resource.Initial -> {
                    binding.progressIndicator.visibility = View.GONE
                }

                is Resource.Loading -> {
                    binding.progressIndicator.visibility = View.VISIBLE
                }

                is Resource.Success -> {
                    binding.progressIndicator.visibility = View.GONE
                    Toast.makeText(
                        this,
                        R.string.send_problem_report_success_toast,
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
        }

        // The submit button follows canSubmit, so sending is possible only while the ViewModel
        // allows it.
        viewModel.canSubmit.observe(this) {
            binding.submitButton.isEnabled = it
        }

        // The add card disappears once canAddImage turns false, blocking further picks from this
        // entry point.
        viewModel.canAddImage.observe(this) {
            binding.attachmentsBinding.cardView.visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // On the Android framework, grantResults can be empty when the request is interrupted, so
        // emptiness is checked before reading index 0.
        when (requestCode) {
            PERMISSION_PICK_CODE -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "image/*"
                    }
                    startActivityForResult(
                        Intent.createChooser(
                            intent,
                            getString(R.string.select_image_btn)
                        ),
                        IMAGE_PICK_CODE
                    )
                } else {
                    Toast.makeText(this, R.string.no_pick_image_permissions_granted, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0

        private const val IMAGE_PICK_CODE = 1234
        const val REMOVE_IMAGE_CODE = 4321
        private const val PERMISSION_PICK_CODE = 2211
        /**
         * Intent extra key read under REMOVE_IMAGE_CODE to find the name of the image to remove.
         */
        private const val EXTRA_REMOVED_IMAGE = "IMAGE_NAME"
    }
}
