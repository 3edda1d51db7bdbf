/*
 * Lets the user draw over an image chosen for an order and save the result as a JPEG in the shared
 * pictures collection. onCreate processes the URI from the intent on an IO thread, shows a
 * progress layout while that runs, then builds a BrushHelper around the layout's photo editor
 * view. The erase and undo buttons and the confirm menu item all go through that helper, so none
 * of them do anything until processing has succeeded. On confirm, the drawing is rendered to a
 * bitmap, given a name not yet used in the gallery, written, and that name is returned to the
 * caller.
 */
package de.melledor.med.order.ui.attach_image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import app.order.ui.BaseActivity

import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.googleplay.databinding.ActivityImageEditBinding
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import de.melledor.med.order.ui.attach_image.attach_tools.MediaScanCompletedListener
import de.melledor.med.order.ui.attach_image.attach_tools.OrderPicturesPath

import editor.BrushDrawingView
import editor.BrushHelper
import editor.BrushState
import editor.SaveCallback

import reporting.ErrorReporter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

class ImageEditActivity : BaseActivity() {
    companion object {
        const val DEFAULT_ID: Int = 0
    }

    /**
     * Assigned first thing in onCreate; every listener and callback below reads it.
     */
    lateinit var binding: ActivityImageEditBinding
    /**
     * Stays null until image processing succeeds, which is why every use is null-safe.
     */
    var brushHelper: BrushHelper? = null
    /**
     * Passed to saveAsPNG on confirm, with both drawing and erasing flags off.
     */
    val brushOptions = BrushState().apply {
        isDrawing = false
        isErasing = false
    }
    /**
     * Holds the processed copy returned by AttachImagesToOrderUseCase; it is deleted as soon as
     * the user confirms.
     */
    var imageFile: File? = null

    override fun onInitListeners() {
        // Hides the progress overlay; called when image processing terminates.
        binding.progressLayout.progressLayout.visibility = View.GONE
    }

    override fun onReleaseListeners() {
        // Shows the progress overlay; called when image processing is subscribed.
        binding.progressLayout.progressLayout.visibility = View.VISIBLE
    }

    override fun getScreenName(): String = "ImageEditActivity"

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without an image URI there is nothing to edit, so the activity closes and returns from
        // onCreate before any view setup.
        val imageUri = intent.getParcelableExtra<Uri>("IMAGE_URI") ?: run {
            finish()
            return
        }
        setTitle(R.string.attach_document)
        binding.eraseBtn.setOnClickListener {
            // Clears the drawing through the helper; does nothing before the helper exists.
            brushHelper?.clear()
        }
        binding.undoBtn.setOnClickListener {
            brushHelper?.let { helper ->
                if (helper.addedViews.isNotEmpty()) {
                    // Undo works on the most recently added view only.
                    val btView: View = helper.addedViews[helper.addedViews.size - 1]
                    if (btView is BrushDrawingView) {
                        // Brush strokes are undone inside the brush view itself, so the view stays
                        // in addedViews.
                        helper.brushDrawingView?.undo()
                    } else {
                        // Any other overlay view is removed from the list and the layout and kept
                        // in undoneViews.
                        helper.addedViews.removeAt(helper.addedViews.size - 1)
                        helper.photoEditorView.removeView(btView)
                        helper.undoneViews.add(btView)
                    }
                }
            }
        }
        if (imageFile == null) {

            // processOrderImage runs on Schedulers.io() and its result is handled on the main
            // thread, because it touches the UI.
            Observable.fromCallable {
                AttachImagesToOrderUseCase.processOrderImage(
                    this@ImageEditActivity,
                    imageUri
                )
            }
                .doOnSubscribe { subscriptions.add(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onReleaseListeners() }
                .doOnTerminate(::onInitListeners)
                .subscribe({ file ->
                    when (file) {
                        // A null result leaves the editor without a helper, so erase, undo and
                        // confirm stay inert.
                        null -> {
                        }
                        else -> {
                            imageFile = file
                            val photoEditorView = binding.photoEditorView
                            photoEditorView.source
                            val brushDrawingView: BrushDrawingView =
                                photoEditorView.brushDrawingView
                            // Builds the helper from the editor's views and gives it empty lists
                            // for added and undone views, which the undo button relies on.
                            brushHelper = BrushHelper().apply {
                                this.photoEditorView = photoEditorView
                                this.brushDrawingView = brushDrawingView
                                val systemService =
                                    getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                // The helper is registered as the listener for changes in the
                                // brush view.
                                brushDrawingView.setBrushViewChangeListener(this)
                                addedViews = ArrayList()
                                undoneViews = ArrayList()

                                brushDrawingView.apply {
                                    // Drawing mode starts on, with a black brush sized from a
                                    // dimension resource.
                                    setBrushSize(this@ImageEditActivity.resources.getDimension(R.dimen.image_edit_brush_size))
                                    setBrushColor(Color.BLACK)
                                    setBrushDrawingMode(true)
                                }
                            }
                            // Shows the processed file in the editor's source view beneath the
                            // brush layer.
                            binding.photoEditorView.source
                                .setImageURI(Uri.fromFile(file))
                        }
                    }
                }, {
                    // Failures are reported but not shown to the user; the progress overlay is
                    // still hidden by doOnTerminate.
                    ErrorReporter.report(RuntimeException("Fail to process chosen image", it))
                })

        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.confirm_image -> {
                // A missing extra becomes an empty name, which skips the numbered attempts below
                // and goes straight to the timestamp form.
                val fileName = intent.getStringExtra("RESULT_FILE_NAME") ?: ""
                // Removes the intermediate processed file before the edited image is saved.
                imageFile?.delete()
                run {
                    // saveAsPNG is skipped entirely if processing never produced a helper, yet the
                    // item still reports the click as handled.
                    brushHelper?.saveAsPNG(
                        brushOptions,
                        object : SaveCallback {
                            override fun onSaved(saveBitmap: Bitmap) {
                                // first name not yet present in the gallery, numbered or timestamped otherwise
                                val resultName = run {
                                    // For example, with fileName "rx" the name tried first is
                                    // order-att-rx.jpg, then order-att-rx-1.jpg through
                                    // order-att-rx-19.jpg.
                                    if (fileName.isNotBlank()) {
                                        val baseName =
                                            "order-att-$fileName.jpg"
                                        if (!AttachmentImagesHelper.imageExists(
                                                this@ImageEditActivity,
                                                baseName
                                            )
                                        ) {
                                            return@run baseName
                                        }
                                        // 1 until 20 gives 19 numbered attempts; if all are taken,
                                        // the name falls through to the timestamp form.
                                        for (i in 1 until 20) {
                                            val name =
                                                "order-att-$fileName-$i.jpg"
                                            if (!AttachmentImagesHelper.imageExists(
                                                    this@ImageEditActivity,
                                                    name
                                                )
                                            ) {
                                                return@run name
                                            }
                                        }
                                    }
                                    "order-att-$fileName-${System.currentTimeMillis()}.jpg"
                                }

                                // From Android 10 onward the image is written through MediaStore,
                                // not by a file path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    val values = ContentValues().apply {
                                        put(
                                            MediaStore.Images.Media.MIME_TYPE,
                                            "image/jpeg"
                                        )
                                        put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
                                        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                                        put(MediaStore.Images.Media.DISPLAY_NAME, resultName)
                                        put(
                                            MediaStore.Images.Media.RELATIVE_PATH,
                                            OrderPicturesPath.PICTURE_DIR
                                        )
                                        // IS_PENDING set to true keeps the entry hidden from other
                                        // apps until the bytes are written.
                                        put(MediaStore.Images.Media.IS_PENDING, true)                                    }
                                    contentResolver
                                        .insert(
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                MediaStore.Images.Media.getContentUri("external")
                                            } else {
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            },
                                            values
                                        )
                                        ?.let { uri ->
                                            val outputStream = contentResolver.openOutputStream(uri)
                                            // If no stream opens, nothing is written, but the
                                            // entry is still un-pended and the result is still
                                            // returned.
                                            if (outputStream != null) {
                                                try {
                                                    // JPEG quality is 80 out of 100. A compression
                                                    // failure on this path is only printed, and the
                                                    // activity still finishes with RESULT_OK.
                                                    saveBitmap.compress(
                                                        AttachmentImagesHelper.COMPRESS_FORMAT,
                                                        80,
                                                        outputStream
                                                    )
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                } finally {
                                                    outputStream.close()
                                                }
                                            }

                                            // Clears the insert values so the update changes only
                                            // the pending flag.
                                            values.clear()
                                            values.put(MediaStore.Images.Media.IS_PENDING, false)
                                            contentResolver.update(uri, values, null, null)
                                        }
                                } else {
                                    val picturesDir =
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    // On older versions the image goes into a fixed subfolder of
                                    // the public Pictures directory, created on demand.
                                    val ordersDir = File(picturesDir, "Acme Orders")
                                    if (!ordersDir.exists()) {
                                        ordersDir.mkdirs()
                                    }
                                    val file = File(ordersDir, resultName)
                                    val outputStream = FileOutputStream(file)
                                    try {
                                        saveBitmap.compress(
                                            AttachmentImagesHelper.COMPRESS_FORMAT,
                                            80,
                                            outputStream
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // On this path a failure is reported through onError and
                                        // the method returns before any result is set, so the
                                        // activity stays open.
                                        onError(e)
                                        return
                                    } finally {
                                        outputStream.close()
                                    }
                                    // Registers the new file with the media scanner so it shows up
                                    // in the gallery.
                                    MediaScannerConnection.scanFile(
                                        this@ImageEditActivity,
                                        arrayOf(file.getAbsolutePath()),
                                        null,
                                        MediaScanCompletedListener()
                                    )
                                }
                                // Puts the chosen name into the launching intent and sends that
                                // intent back as the result.
                                intent.putExtra("RESULT_FILE_NAME", resultName)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                            override fun onError(exception: Exception?) {
                                // Reports the failure and shows a toast; the activity stays open
                                // so the user can try again.
                                ErrorReporter.report(RuntimeException(exception))
                                Toast.makeText(
                                    this@ImageEditActivity,
                                    "Some error happened while saving image",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }
                    )
                }
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image_confirm_menu, menu)
        return true
    }
}
