// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code): plain finger drawing on a view, erase, undo, save as bitmap, written from
// the screen's calls. It stays a stand-in rather than handing on to com.burhanrashid52:photoeditor
// 3.0.2: that library's PhotoEditorView and DrawingView are final and keep their drawing layer
// internal, while the screen calls the layer itself (brushDrawingView, its change listener, undo);
// and a hand-on tried here did not run under Robolectric (the library's source view fails in
// Robolectric's image decoder when it measures the photo).
package editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Transparent layer over the photo that records finger strokes while drawing mode is on. Each
 * finished stroke is reported to the listener as an added view, each undone one as a removed view.
 */
class BrushDrawingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface BrushViewChangeListener {
        fun onViewAdd(brushDrawingView: BrushDrawingView)
        fun onViewRemoved(brushDrawingView: BrushDrawingView)
    }

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private var currentPath: Path? = null
    private var brushSize = 25f
    private var brushColor = Color.BLACK
    private var drawingMode = false
    private var listener: BrushViewChangeListener? = null

    fun setBrushViewChangeListener(listener: BrushViewChangeListener?) {
        this.listener = listener
    }

    fun setBrushSize(size: Float) {
        brushSize = size
    }

    fun setBrushColor(color: Int) {
        brushColor = color
    }

    fun setBrushDrawingMode(enabled: Boolean) {
        drawingMode = enabled
        visibility = if (enabled) VISIBLE else GONE
    }

    private fun newPaint() = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = brushSize
        color = brushColor
    }

    /**
     * Removes the last stroke; false when there is none.
     */
    fun undo(): Boolean {
        if (strokes.isEmpty()) return false
        strokes.removeAt(strokes.size - 1)
        invalidate()
        listener?.onViewRemoved(this)
        return true
    }

    fun clearAll() {
        strokes.clear()
        currentPath = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
        currentPath?.let { canvas.drawPath(it, newPaint()) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!drawingMode) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> currentPath = Path().apply { moveTo(event.x, event.y) }
            MotionEvent.ACTION_MOVE -> currentPath?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> currentPath?.let {
                it.lineTo(event.x, event.y)
                strokes.add(Stroke(it, newPaint()))
                currentPath = null
                listener?.onViewAdd(this)
            }
            MotionEvent.ACTION_CANCEL -> currentPath = null
        }
        invalidate()
        return true
    }
}
