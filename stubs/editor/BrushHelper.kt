// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code): plain finger drawing on a view, erase, undo, save as bitmap, written from
// the screen's calls. It stays a stand-in rather than handing on to com.burhanrashid52:photoeditor
// 3.0.2: that library's PhotoEditorView and DrawingView are final and keep their drawing layer
// internal, while the screen calls the layer itself (brushDrawingView, its change listener, undo);
// and a hand-on tried here did not run under Robolectric (the library's source view fails in
// Robolectric's image decoder when it measures the photo).
package editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Keeps the edit history of a [PhotoEditorView] (views added, views undone) and saves the edited
 * picture as a bitmap.
 */
class BrushHelper : BrushDrawingView.BrushViewChangeListener {
    lateinit var photoEditorView: PhotoEditorView
    var brushDrawingView: BrushDrawingView? = null
    var addedViews: ArrayList<View> = ArrayList()
    var undoneViews: ArrayList<View> = ArrayList()

    override fun onViewAdd(brushDrawingView: BrushDrawingView) {
        undoneViews.clear()
        addedViews.add(brushDrawingView)
    }

    override fun onViewRemoved(brushDrawingView: BrushDrawingView) {
        if (addedViews.isNotEmpty()) {
            addedViews.removeAt(addedViews.size - 1)
        }
    }

    /**
     * Removes every stroke and every added view.
     */
    fun clear() {
        brushDrawingView?.clearAll()
        for (view in addedViews) {
            if (view !is BrushDrawingView) {
                photoEditorView.removeView(view)
            }
        }
        addedViews.clear()
        undoneViews.clear()
    }

    /**
     * Draws the photo with its strokes into a bitmap and hands it to [callback].
     */
    fun saveAsPNG(state: BrushState, callback: SaveCallback) {
        try {
            val bitmap = Bitmap.createBitmap(photoEditorView.width, photoEditorView.height, Bitmap.Config.ARGB_8888)
            photoEditorView.draw(Canvas(bitmap))
            callback.onSaved(bitmap)
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
