// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code): plain finger drawing on a view, erase, undo, save as bitmap, written from
// the screen's calls. It stays a stand-in rather than handing on to com.burhanrashid52:photoeditor
// 3.0.2: that library's PhotoEditorView and DrawingView are final and keep their drawing layer
// internal, while the screen calls the layer itself (brushDrawingView, its change listener, undo);
// and a hand-on tried here did not run under Robolectric (the library's source view fails in
// Robolectric's image decoder when it measures the photo).
package editor

import android.graphics.Bitmap

/**
 * Result of [BrushHelper.saveAsPNG]: the edited picture, or the error that stopped it.
 */
interface SaveCallback {
    fun onSaved(saveBitmap: Bitmap)
    fun onError(exception: Exception?)
}
