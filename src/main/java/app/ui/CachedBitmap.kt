package app.ui

import android.graphics.Bitmap

/** An image of CachedImageButton: its resource, and the bitmap once decoded. */
class CachedBitmap(val resId: Int) {
    var bitmap: Bitmap? = null
}
