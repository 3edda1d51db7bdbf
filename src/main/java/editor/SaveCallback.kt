package editor

import android.graphics.Bitmap

/**
 * Result of [BrushHelper.saveAsPNG]: the edited picture, or the error that stopped it.
 */
interface SaveCallback {
    fun onSaved(saveBitmap: Bitmap)
    fun onError(exception: Exception?)
}
