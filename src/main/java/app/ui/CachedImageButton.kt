/*
 * An image button that shows bitmaps looked up by string key, decoding each resource only on first
 * display and reusing it afterwards.
 */
package app.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.widget.ImageButton
import android.widget.ImageView

open class CachedImageButton(context: Context) : ImageButton(context) {

    /**
     * Each entry pairs a resource id with a bitmap slot that showCachedImage fills on first use.
     */
    val cache = LinkedHashMap<String, CachedBitmap>()

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        background = ColorDrawable(0)
        setPadding(0, 0, 0, 0)
    }

    fun showCachedImage(key: String) {
        // An unknown key returns early and leaves the current image unchanged.
        val cached = cache[key] ?: return
        // decode the resource lazily and keep the bitmap for later calls
        val bm = cached.bitmap ?: run {
            // A resId of zero or below counts as having no resource, so null is passed to
            // setImageBitmap.
            if (cached.resId <= 0) null else {
                val decoded = BitmapFactory.decodeResource(context.resources, cached.resId)
                cached.bitmap = decoded
                decoded
            }
        }
        setImageBitmap(bm)
    }
}
