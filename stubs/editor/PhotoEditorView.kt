// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code; the library is not used here): plain finger drawing on a view, erase, undo,
// save as bitmap, written from the screen's calls.
package editor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Photo to edit ([source]) with the drawing layer ([brushDrawingView]) stacked on top of it.
 */
class PhotoEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val source: ImageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    val brushDrawingView: BrushDrawingView = BrushDrawingView(context).apply {
        visibility = GONE
    }

    init {
        addView(source, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(brushDrawingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
