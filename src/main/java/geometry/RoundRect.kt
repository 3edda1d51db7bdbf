/*
 * Rectangle with one radius pair per corner, each pair packed in a Long and read through
 * CornerRadii.x and CornerRadii.y. Equality, hashing and toString all cover the four edges first
 * and then the corners in topLeft, topRight, bottomRight, bottomLeft order. toString picks the
 * shortest of three forms, depending on whether all corners match and whether they are circular.
 * Loading the class also registers the zero corner radii with ShapeRegistry.
 */
package geometry

import androidx.activity.b_2
import androidx.activity.m_2
import app.holder.ArrayAdapterHelper
import shapes.ShapeRegistry

class RoundRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val topLeft: Long,
    val topRight: Long,
    val bottomRight: Long,
    val bottomLeft: Long
) {
    fun height(): Float {
        return bottom - top
    }

    fun width(): Float {
        return right - left
    }

    /**
     * Corner pairs are compared with CornerRadii.isEqual rather than by raw Long equality.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundRect) return false
        if (left.compareTo(other.left) != 0) return false
        if (top.compareTo(other.top) != 0) return false
        if (right.compareTo(other.right) != 0) return false
        if (bottom.compareTo(other.bottom) != 0) return false
        if (!CornerRadii.isEqual(topLeft, other.topLeft)) return false
        if (!CornerRadii.isEqual(topRight, other.topRight)) return false
        return if (!CornerRadii.isEqual(bottomRight, other.bottomRight)) false else if (!CornerRadii.isEqual(bottomLeft, other.bottomLeft)) false else true
    }

    /**
     * Edges are mixed as in Rect2, then each corner's Long hashCode is folded in with factor 31,
     * with topLeft innermost and bottomLeft added last.
     */
    override fun hashCode(): Int {
        val hash = left.toBits() * 31
        val withTop = m_2.b(top, hash, 31)
        val withRight = m_2.b(right, withTop, 31)
        val withBottom = m_2.b(bottom, withRight, 31)
        return bottomLeft.hashCode() +
            (bottomRight.hashCode() + (topRight.hashCode() + (topLeft.hashCode() + withBottom) * 31) * 31) * 31
    }

    /**
     * Produces one of three forms: "radius=" when all corners are equal and circular, "x=… , y=…"
     * when they are equal but elliptical, and otherwise each corner through CornerRadii.describe.
     */
    override fun toString(): String {
        val rect = ArrayAdapterHelper.formatFloat(left) + ", " + ArrayAdapterHelper.formatFloat(top) + ", " + ArrayAdapterHelper.formatFloat(
            right
        ) + ", " + ArrayAdapterHelper.formatFloat(bottom)
        val builder: StringBuilder
        // These three chained checks prove all four corners equal, so topLeft alone stands for
        // every corner below.
        if (CornerRadii.isEqual(topLeft, topRight) && CornerRadii.isEqual(topRight, bottomRight) && CornerRadii.isEqual(bottomRight, bottomLeft)) {
            val value: Float
            // Corners whose x radius equals their y radius are printed as a single radius value.
            if (CornerRadii.x(topLeft) == CornerRadii.y(topLeft)) {
                builder = b_2.g("RoundRect(rect=", rect, ", radius=")
                value = CornerRadii.x(topLeft)
            } else {
                builder = b_2.g("RoundRect(rect=", rect, ", x=")
                builder.append(ArrayAdapterHelper.formatFloat(CornerRadii.x(topLeft)))
                builder.append(", y=")
                value = CornerRadii.y(topLeft)
            }
            builder.append(ArrayAdapterHelper.formatFloat(value))
        } else {
            builder = b_2.g("RoundRect(rect=", rect, ", topLeft=")
            builder.append(CornerRadii.describe(topLeft))
            builder.append(", topRight=")
            builder.append(CornerRadii.describe(topRight))
            builder.append(", bottomRight=")
            builder.append(CornerRadii.describe(bottomRight))
            builder.append(", bottomLeft=")
            builder.append(CornerRadii.describe(bottomLeft))
        }
        // Every branch leaves the builder open, and the closing parenthesis is added here.
        return builder.append(')').toString()
    }

    companion object {
        /**
         * Runs once, when the class is initialized, passing the x and y of CornerRadii.Zero.
         */
        init {
            ShapeRegistry.register(CornerRadii.x(CornerRadii.Zero), CornerRadii.y(CornerRadii.Zero))
        }
    }
}
