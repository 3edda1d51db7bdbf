/*
 * Immutable axis-aligned rectangle kept as four edge coordinates, with width and height computed
 * on demand by subtraction. Points cross the API as packed Long offsets: centerOffset packs one
 * with GraphicsModifiers.pack and translateOffset reads one back through Offset.getX_impl and
 * getY_impl. Equality compares all four edges, and hashCode mixes the same four edges, so the two
 * stay consistent.
 */
package geometry

import androidx.activity.m_2
import app.graphics.GraphicsModifiers
import app.holder.ArrayAdapterHelper

class Rect2(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    /**
     * Center is the left and top edges plus half the size; for example, left 10, right 30, top 0,
     * bottom 8 gives (20, 4) packed into one Long.
     */
    fun centerOffset(): Long {
        val centerX: Float = left + width() / 2
        val centerY: Float = top + height() / 2
        return GraphicsModifiers.pack(centerX, centerY)
    }

    /**
     * Edges are not reordered, so the result is negative when bottom is above top.
     */
    fun height(): Float {
        return bottom - top
    }

    fun width(): Float {
        return right - left
    }

    /**
     * Edges are exclusive: rectangles that only touch do not overlap; for example, this.right 10
     * and other.left 10 returns false at the first test.
     */
    fun overlaps(other: Rect2): Boolean {
        return if (right <= other.left) {
            false
        } else if (other.right <= left) {
            false
        } else if (bottom <= other.top) {
            false
        } else {
            !(other.bottom <= top)
        }
    }

    fun translate(dx: Float, dy: Float): Rect2 {
        return Rect2(left + dx, top + dy, right + dx, bottom + dy)
    }

    /**
     * Edges are compared with compareTo rather than ==, one at a time, in left, top, right, bottom
     * order.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rect2) return false
        if (left.compareTo(other.left) != 0) return false
        if (top.compareTo(other.top) != 0) return false
        if (right.compareTo(other.right) != 0) return false
        return if (bottom.compareTo(other.bottom) != 0) false else true
    }

    /**
     * X is added to left and right and Y to top and bottom, so width and height are unchanged;
     * offset (5, -2) moves (0,0,10,10) to (5,-2,15,8).
     */
    fun translateOffset(offset: Long): Rect2 {
        val newLeft: Float = left + Offset.getX_impl(offset)
        val newTop: Float = top + Offset.getY_impl(offset)
        val newRight: Float = right + Offset.getX_impl(offset)
        val newBottom: Float = bottom + Offset.getY_impl(offset)
        return Rect2(newLeft, newTop, newRight, newBottom)
    }

    /**
     * Left's bit pattern times 31 starts the hash, top and right are folded in through m_2.b with
     * factor 31, and bottom's bits are added last.
     */
    override fun hashCode(): Int {
        val hash = left.toBits() * 31
        val withTop = m_2.b(top, hash, 31)
        val withRight = m_2.b(right, withTop, 31)
        return bottom.toBits() + withRight
    }

    override fun toString(): String {
        val l: Float = left
        val t: Float = top
        val r: Float = right
        val b: Float = bottom
        return "Rect.fromLTRB(" + ArrayAdapterHelper.formatFloat(l) + ", " + ArrayAdapterHelper.formatFloat(t) + ", " + ArrayAdapterHelper.formatFloat(
            r
        ) + ", " + ArrayAdapterHelper.formatFloat(b) + ")"
    }

    companion object {
        /**
         * Shared instance with every edge at 0, so width and height are 0.
         */
        val ZERO = Rect2(0.0f, 0.0f, 0.0f, 0.0f)
    }
}
