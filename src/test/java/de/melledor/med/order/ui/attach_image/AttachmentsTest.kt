/*
 * Drives an order item's attachment flow through the real screens with Robolectric. AttachmentRun
 * registers MediaStoreOfTheDevice and a FileProvider, signs in and opens the wizard on a
 * consumable. takePhoto answers the camera intent by writing a JPEG to its EXTRA_OUTPUT uri, and
 * editAndConfirm draws on ImageEditActivity and hands its result back. Results between activities
 * are passed by hand with receiveResult, so each step reads the next started activity in order.
 * wizard and fragment are set only in openWizardItem, so every test starts with takePhoto.
 */
package de.melledor.med.order.ui.attach_image

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.core.content.FileProvider
import bindings.AttachmentsBinding
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.attach_tools.AttachmentImagesHelper
import de.melledor.med.order.ui.wizard.OrderWizardActivity
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.WizardRun
import de.melledor.med.mobilescanner.main.MenuActivity
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileNotFoundException
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Attachments of an order item, from the order wizard opened on the home screen. */
@RunWith(RobolectricTestRunner::class)
class AttachmentsTest {
    @get:Rule val serverRule = ServerRule()

    private lateinit var wizard: OrderWizardActivity
    private lateinit var fragment: OrderWizardFragment

    /**
     * The include's pageIndicator, cast to the binding that holds the image slots; it is read
     * through the current fragment on each access.
     */
    private val slots get() = fragment.binding.attachDocumentLayoutInclude.pageIndicator as AttachmentsBinding

    @Test
    fun photoTakenForAnItemGoesToTheEditScreen() {
        val edit = takePhoto()
        assertEquals(ImageEditActivity::class.java.name, edit.component!!.className)
        // IMAGE_URI must point to a file on disk that has bytes, which shows the camera's write
        // reached it.
        val photo = edit.getParcelableExtra<Uri>("IMAGE_URI")!!
        assertTrue(File(photo.path!!).length() > 0)
    }

    @Test
    fun drawUndoDrawAndConfirmAttachesTheEditedImage() {
        val name = editAndConfirm(takePhoto())
        assertTrue(AttachmentImagesHelper.imageExists(wizard, name))
        assertEquals(listOf(name), fragment.viewModel.attachmentViewModel.attachments.value)
        // With one attachment, only the first slot's preview card shows.
        assertEquals(View.VISIBLE, slots.image1.previewCard.visibility)
        assertEquals(View.GONE, slots.image2.previewCard.visibility)
    }

    @Test
    fun previewOfAnAttachmentDeletesItFromTheItem() {
        val name = editAndConfirm(takePhoto())
        slots.image1.previewCard.performClick()
        // The preview is opened for result and carries the attachment's name as IMAGE_NAME.
        val open = shadowOf(wizard).nextStartedActivityForResult.intent
        assertEquals(name, open.getStringExtra("IMAGE_NAME"))
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, open).setup().get()
        assertEquals(name, preview.title)
        shadowOf(preview).clickMenuItem(R.id.delete_image)
        assertTrue(preview.isFinishing)
        // Robolectric does not deliver activity results on its own, so the preview's result code
        // and intent are handed to the wizard here.
        shadowOf(wizard).receiveResult(open, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        AppRun.waitUntil { slots.image1.previewCard.visibility == View.GONE }
        // Deleting leaves the item with no attachments.
        assertEquals(emptyList<String>(), fragment.viewModel.attachmentViewModel.attachments.value)
    }

    private fun openWizardItem() {
        // The menu half of the pair is not needed here.
        wizard = AttachmentRun.openWizardItem(MediaStoreOfTheDevice::class.java).second
        fragment = WizardRun.fragment(wizard)
    }

    /** Taps the attachment card; the camera writes its photo where the capture intent asks and returns OK. */
    private fun takePhoto(): Intent {
        openWizardItem()
        slots.cardView.performClick()
        val capture = shadowOf(wizard).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A blank 160 by 120 RGB JPEG is written through the wizard's resolver to the uri the
        // capture intent asked for.
        wizard.contentResolver.openOutputStream(output)!!.use {
            ImageIO.write(BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }
        shadowOf(wizard).receiveResult(capture, Activity.RESULT_OK, Intent())
        // The screen the wizard starts after the photo; the first test checks that it is
        // ImageEditActivity.
        return shadowOf(wizard).nextStartedActivityForResult.intent
    }

    /** Edit screen: a stroke, undo, a stroke, confirm; the result goes back to the wizard. Returns the image's name. */
    private fun editAndConfirm(open: Intent): String {
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, open).setup().get()
        // brushHelper is set after setup, not during it, and the strokes need it.
        AppRun.waitUntil { edit.brushHelper != null }
        val helper = edit.brushHelper!!
        stroke(edit.binding.photoEditorView, 10f)
        // One stroke adds one view and undo removes it, so the count goes 1, then 0.
        assertEquals(1, helper.addedViews.size)
        edit.binding.undoBtn.performClick()
        assertEquals(0, helper.addedViews.size)
        // A second stroke, lower down, so the confirmed image still has a drawing after the undo.
        stroke(edit.binding.photoEditorView, 30f)
        shadowOf(edit).clickMenuItem(R.id.confirm_image)
        AppRun.waitUntil { edit.isFinishing }
        val result = shadowOf(edit).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The edit result is handed to the wizard, which then shows the first slot.
        shadowOf(wizard).receiveResult(open, Activity.RESULT_OK, result)
        AppRun.waitUntil { slots.image1.previewCard.visibility == View.VISIBLE }
        return result.getStringExtra("RESULT_FILE_NAME")!!
    }

    /** A finger stroke across the middle of the editor, [dy] below its centre. */
    private fun stroke(editor: View, dy: Float) {
        // Example: a 200 by 100 editor with dy 10 gives x 100 and y 60, so the stroke runs from
        // (70, 60) through (100, 70) to (130, 80).
        val (x, y) = editor.width / 2f to editor.height / 2f + dy
        // All three events share t as their downTime; their event times step by 10 ms.
        val t = SystemClock.uptimeMillis()
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, y, 0))
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 10, 0))
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 30, y + 20, 0))
        AppRun.waitUntil { true }
    }
}

/** Opening an order item's attachment row as a user does, shared by the attachment tests. */
object AttachmentRun {
    /**
     * Home screen, wizard, a consumable product and item picked with the wizard's pickers: the item shown with its
     * attachment row; camera and storage allowed; [mediaStore] registered as the device's media store.
     */
    fun openWizardItem(mediaStore: Class<out ContentProvider>): Pair<MenuActivity, OrderWizardActivity> {
        // Registered under MediaStore.AUTHORITY so that resolver calls for media-store uris reach
        // this provider.
        Robolectric.setupContentProvider(mediaStore, MediaStore.AUTHORITY)
        // A FileProvider under the app's authority, with uri permission grants enabled.
        Robolectric.buildContentProvider(FileProvider::class.java).create(ProviderInfo().apply {
            authority = "de.melledor.med.order.googleplay.provider"
            grantUriPermissions = true
        })
        val menu = SignIn.openMenu()
        AppRun.runWork("PROGRESS_TAG")
        menu.findViewById<View>(R.id.menuOrderContainer).performClick()
        // The tile's click only records the intent; the wizard activity is built from it.
        val wizard = Robolectric.buildActivity(OrderWizardActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val fragment = WizardRun.fragment(wizard)
        AppRun.waitUntil { fragment.isResumed }
        WizardRun.pickConsumable(fragment, "OVD VISCO", "OVD Visco 0.85 ml")
        // The attachment row is waited for after the item is picked.
        AppRun.waitUntil { fragment.binding.attachDocumentLayoutInclude.root.visibility == View.VISIBLE }
        // Camera and image-read permissions are granted before any test taps the card.
        shadowOf(wizard.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        return menu to wizard
    }
}

/**
 * The device's media store (Robolectric has none): image rows with their columns, the bytes in a
 * file per row; answers queries of the form "col = ? AND col = ?".
 */
open class MediaStoreOfTheDevice : ContentProvider() {
    /**
     * Rows keyed by id; LinkedHashMap keeps insertion order, so queries return the oldest rows
     * first.
     */
    private val rows = LinkedHashMap<Long, ContentValues>()
    /**
     * Ids start at 1 and are never reused, even after a delete.
     */
    private var next = 1L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = next++
        rows[id] = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, id) }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Column names come from the selection: "a = ? AND b = ?" gives [a, b], matched to args by
        // position. With no selection every row matches; with one, args must be given.
        val columns = selection?.split(" AND ")?.map { it.substringBefore("=").trim() } ?: emptyList()
        // A uri without a numeric id gives -1 here, which means that all rows are candidates.
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
        // The default projection is the _ID column alone.
        val cursor = MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns._ID))
        rows.filter { (key, row) ->
            (id < 0 || key == id) && columns.indices.all { row.getAsString(columns[it]) == args!![it] }
        }.values.forEach { row -> cursor.addRow(cursor.columnNames.map { row.get(it) }) }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        // Only the uri's id picks the row, and selection and args are ignored. It returns 1 when
        // the row exists, otherwise 0.
        val row = rows[ContentUris.parseId(uri)] ?: return 0
        row.putAll(values)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        // The file is deleted even when no row exists; the count reports only the row.
        file(ContentUris.parseId(uri)).delete()
        return if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
    }

    override fun getType(uri: Uri) = "image/jpeg"

    /**
     * A mode string such as "r" or "w" becomes the descriptor's flags on the row's file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode))

    /** Read as a plain stream only (as some providers are), the form Robolectric's image decoder reads. */
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor =
        throw FileNotFoundException("stream only")

    /**
     * The bytes for row id 3 live in filesDir/media-3.jpg; context is present only once the
     * provider is attached.
     */
    private fun file(id: Long) = File(context!!.filesDir, "media-$id.jpg")
}
