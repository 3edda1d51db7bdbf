/*
 * Wraps a Float as a comparable dp value whose equality goes through areEqual, whose ordering
 * follows Float.compareTo and whose text comes from formatDp.
 */
package ui.unit

class Dp(val value: Float) : Comparable<Dp> {

    /**
     * Float.compareTo places NaN above every number and -0f below 0f, so a NaN Dp sorts last.
     */
    override fun compareTo(other: Dp): Int =
        value.compareTo(other.value)

    override fun equals(other: Any?): Boolean {
        return if (other is Dp) {
            areEqual(value, other.value)
        } else {
            false
        }
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String {
        // For example, 16f prints as 16.0.dp.
        return formatDp(value)
    }
    companion object {
        @JvmStatic
        fun areEqual(v1: Float, v2: Float): Boolean =
            kotlin.jvm.internal.g_2.b(v1, v2)
        /**
         * Formats a dp value as "<value>.dp", or "Dp.Unspecified" when it is NaN.
         */
        @JvmStatic
        fun formatDp(dp: Float): String {
            return if (dp.isNaN()) "Dp.Unspecified" else "${dp}.dp"
        }
    }
}
