/*
 * Implements Density for a fixed density and font scale: dp and pixel conversions multiply or
 * divide by density, while the sp and size conversions call i_2.
 */
package ui.unit

import androidx.activity.i_2

data class DensityImpl(
    override val density: Float,
    private val fontScale: Float
) : Density {

    override fun toDpSize(pxSize: Long): Long = i_2.g(pxSize, this)

    /**
     * With density 2f, toPx(16f) gives 32f.
     */
    override fun toPx(dp: Float): Float = dp * density

    override fun roundToPx(dp: Float) = i_2.e(dp, this)

    override fun toSp(pxSize: Long): Long = i_2.i(pxSize, this)

    override fun toDpFromSp(sp: Long): Float = i_2.h(sp, this)
    override fun getFontScale(): Float = fontScale

    override fun toDpFromIntPx(px: Int): Float = px / density

    override fun toDpFromFloatPx(px: Float): Float = px / density
}
