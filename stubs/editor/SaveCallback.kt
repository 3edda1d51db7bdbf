// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code; the library is not used here): plain finger drawing on a view, erase, undo,
// save as bitmap, written from the screen's calls.
package editor

import android.graphics.Bitmap

/**
 * Result of [BrushHelper.saveAsPNG]: the edited picture, or the error that stopped it.
 */
interface SaveCallback {
    fun onSaved(saveBitmap: Bitmap)
    fun onError(exception: Exception?)
}
