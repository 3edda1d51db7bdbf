/*
 * Collects static helpers that build Compose modifiers, repack Android matrices and floats, and
 * fill an editor hint, next to a class that creates and recycles bitmaps through overrides of
 * j3.a_2. The companion functions keep no state. Most Modifier builders append one element to the
 * modifier passed in, using then. The other helpers compute a value or write into an array or
 * EditorInfo the caller supplies. The bitmap overrides send b through d, so both share d's config
 * check before Bitmap.createBitmap, while c recycles whatever bitmap it is given.
 */
package app.graphics

import androidx.compose.animation.core.k_2
import androidx.compose.ui.node.i_2
import kc.l_2
import n.i1_2

open class GraphicsModifiers : j3.a_2 {

    /**
     * Implemented as a no-op, so the level argument is ignored.
     */
    override fun a(level: Int) {}

    /**
     * Delegates to d, so the same config rejection applies to this path.
     */
    override fun b(width: Int, height: Int, config: android.graphics.Bitmap.Config): android.graphics.Bitmap =
        d(width, height, config)

    override fun c(bitmap: android.graphics.Bitmap) {
        // Once recycled, the bitmap's pixels are released, so the caller must not draw or read it
        // again.
        bitmap.recycle()
    }

    override fun d(width: Int, height: Int, config: android.graphics.Bitmap.Config): android.graphics.Bitmap {
        // Throws before any allocation when q4.a_2.E accepts the config, the case the message
        // describes as a mutable hardware bitmap.
        if (q4.a_2.E(config)) {
            throw IllegalArgumentException("Cannot create a mutable hardware bitmap.")
        }
        // Bitmap.createBitmap also throws IllegalArgumentException when width or height is zero or
        // negative.
        val bitmap: android.graphics.Bitmap = android.graphics.Bitmap.createBitmap(width, height, config)
        return bitmap
    }

    open fun setTrimEnabled(trim: Boolean) {}

    open fun isTrimEnabled(): Boolean = throw NullPointerException()

    open fun setLogEnabled(log: Boolean) {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun stripDashes(str: String?): String? {
            // The two-dash prefix is checked first because "--" also starts with "-": "--name"
            // gives "name", "-n" gives "n", "---x" gives "-x", and null or undashed input comes
            // back unchanged.
            when {
                str?.startsWith("--") == true -> return str.substring(2, str.length)
                str?.startsWith("-") == true -> return str.substring(1, str.length)
                else -> return str
            }
        }

        // Expands the 3x3 matrix into a 4x4 column-major array
        @JvmStatic
        fun getValuesFromMatrix(matrix: android.graphics.Matrix, outValues: FloatArray) {
            // outValues needs at least 16 floats: getValues fills indices 0 to 8, and the
            // expansion writes up to index 15.
            matrix.getValues(outValues)
            // All nine values are read before any write because source and target indices overlap;
            // MTRANS_X sits at index 2, which is later overwritten with 0.
            val sk0: Float = outValues[android.graphics.Matrix.MSCALE_X]
            val kx: Float = outValues[android.graphics.Matrix.MSKEW_X]
            val tx: Float = outValues[android.graphics.Matrix.MTRANS_X]
            val ky: Float = outValues[android.graphics.Matrix.MSKEW_Y]
            val sk1: Float = outValues[android.graphics.Matrix.MSCALE_Y]
            val ty: Float = outValues[android.graphics.Matrix.MTRANS_Y]
            val pr: Float = outValues[android.graphics.Matrix.MPERSP_0]
            val ps: Float = outValues[android.graphics.Matrix.MPERSP_1]
            val pw: Float = outValues[android.graphics.Matrix.MPERSP_2]
            // Indices 0-3 form the first column (scaleX, skewY, 0, persp0), 4-7 the second, 8-11
            // an identity z column, and 12-15 the translation with persp2 last, so an identity
            // Matrix becomes the 4x4 identity.
            outValues[0] = sk0
            outValues[1] = ky
            outValues[2] = 0f
            outValues[3] = pr
            outValues[4] = kx
            outValues[5] = sk1
            outValues[6] = 0f
            outValues[7] = ps
            outValues[8] = 0f
            outValues[9] = 0f
            outValues[10] = 1f
            outValues[11] = 0f
            outValues[12] = tx
            outValues[13] = ty
            outValues[14] = 0f
            outValues[15] = pw
        }

        @JvmStatic
        fun getHintFromParent(
            searchForView: android.view.View,
            outAttrs: android.view.inputmethod.EditorInfo,
            initialInputConnection: android.view.inputmethod.InputConnection?
        ) {
            // Nothing happens when there is no connection or a hint is already set, so an existing
            // hint is never replaced.
            if (initialInputConnection != null && outAttrs.hintText == null) {
                var parent: Any? = searchForView.parent
                // The loop stops at the first parent that is not a View, such as the view root or
                // null, and leaves the hint unset if no i1_2 ancestor was found; the break makes
                // the nearest match win.
                while (parent is android.view.View) {
                    if (parent is i1_2) {
                        outAttrs.hintText = parent.a()
                        break
                    } else {
                        parent = parent.parent
                    }
                }
            }
        }

        @JvmStatic
        fun blockGraphicsLayer(modifier: androidx.compose.ui.Modifier, block: l_2<*, *>): androidx.compose.ui.Modifier =
            modifier.then(
                androidx.compose.ui.graphics.BlockGraphicsLayerModifier(block)
            )

        @JvmStatic
        fun copyPlacementFromStrategy(strategy: k_2): k_2 {
            // The copy comes from strategy.c(), and its own b() count bounds the loop; each index
            // is then filled with strategy.a(i) through copy.e.
            val copy: k_2 = strategy.c()
            val n: Int = copy.b()
            for (i in 0 until n) {
                copy.e(i, strategy.a(i))
            }
            return copy
        }

        @JvmStatic
        fun hasNodeAt(nodes: Array<i_2?>, index: Int): Boolean = nodes[index] != null

        @JvmStatic
        fun background(modifier: androidx.compose.ui.Modifier, color: Long, shape: androidx.compose.ui.graphics.Shape): androidx.compose.ui.Modifier =
            modifier.then(
                androidx.compose.foundation.b_2(
                    androidx.compose.ui.graphics.a0_2(color),
                    shape
                )
            )

        @JvmStatic
        fun paddingFromAlignment(
            alignmentLine: androidx.compose.ui.layout.AlignmentLine,
            before: Float = Float.NaN,
            after: Float = Float.NaN
        ): androidx.compose.ui.Modifier =
            androidx.compose.foundation.layout.a_2(alignmentLine, before, after)

        @JvmStatic
        fun painter(
            modifier: androidx.compose.ui.Modifier,
            painter: g0.b_2,
            sizeToIntrinsics: Boolean = true,
            alignment: androidx.compose.ui.Alignment = androidx.compose.ui.Alignment.a_3.d,
            contentScale: androidx.compose.ui.layout.ContentScale = androidx.compose.ui.layout.ContentScale.a_2.c,
            alpha: Float = 1f,
            colorFilter: androidx.compose.ui.graphics.b0_2? = null
        ): androidx.compose.ui.Modifier =
            modifier.then(
                androidx.compose.ui.draw.PainterModifier(
                    painter, sizeToIntrinsics, alignment, contentScale, alpha, colorFilter
                )
            )

        @JvmStatic
        fun graphicsLayer(
            modifier: androidx.compose.ui.Modifier,
            scaleX: Float = 1f,
            scaleY: Float = 1f,
            alpha: Float = 1f,
            shape: androidx.compose.ui.graphics.Shape = androidx.compose.ui.graphics.l0_2.a,
            clip: Boolean = false
        ): androidx.compose.ui.Modifier =
            modifier.then(
                androidx.compose.ui.graphics.SimpleGraphicsLayerModifier(
                    scaleX,
                    scaleY,
                    alpha,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    8f,
                    androidx.compose.ui.graphics.u0_2.b,
                    shape,
                    clip,
                    androidx.compose.ui.graphics.e0_2.a,
                    androidx.compose.ui.graphics.e0_2.a
                )
            )

        // Packs two floats into one Long, the first in the high 32 bits
        @JvmStatic
        fun packOffset(x: Float, y: Float): Long {
            // The mask on yBits is needed because toLong sign-extends: for y = -1f the int bits
            // 0xBF800000 are negative and would fill the high half with ones, erasing x. With x =
            // 1f and y = 2f the result is 0x3F80000040000000.
            val xBits: Long = java.lang.Float.floatToIntBits(x).toLong()
            val yBits: Long = java.lang.Float.floatToIntBits(y).toLong()
            val packed: Long = (xBits shl 32) or (yBits and 0xFFFFFFFFL)
            return packed
        }

        @JvmStatic
        fun packSize(x: Float, y: Float): Long {
            // Same packing as packOffset, bit for bit; x is read back from the high 32 bits and y
            // from the low 32.
            val xBits: Long = java.lang.Float.floatToIntBits(x).toLong()
            val yBits: Long = java.lang.Float.floatToIntBits(y).toLong()
            val packed: Long = (xBits shl 32) or (yBits and 0xFFFFFFFFL)
            return packed
        }

        @JvmStatic
        fun isSpecified(value: Long): Boolean =
            value != e0.c_2.d
    }
}
