/*
 * Wraps a Long whose 64 bits are read as an unsigned number, for ordering, hashing and decimal
 * text. The companion's static helpers do the work, and the instance methods delegate to them.
 */
package primitives

class UnsignedLong(val value: Long) : Comparable<UnsignedLong> {

    override operator fun compareTo(other: UnsignedLong): Int {
        return compareUnsignedLongs(value, other.value)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedLong && value == other.value
    }

    override fun hashCode() = hashLong(value)

    override fun toString() = toStringUnsignedLong(value)

    companion object {
        @JvmStatic
        fun hashLong(l: Long): Int {
            // Folds the high 32 bits into the low 32, the same hash that Long.hashCode gives.
            return (l xor (l ushr 32)).toInt()
        }

        fun compareUnsignedLongs(a: Long, b: Long): Int {
            // Flipping the sign bit turns unsigned order into signed order: 0 becomes
            // Long.MIN_VALUE and -1, the unsigned maximum, becomes Long.MAX_VALUE.
            return signHammer(a).compareTo(signHammer(b))
        }

        fun toStringUnsignedLong(a: Long): String {
            if (a >= 0) return a.toString(10)
            // Negative values exceed Long.MAX_VALUE when read unsigned: halve first, then divide
            var quot = (a ushr 1) / 10 shl 1
            // rem lies in 0..19 because quot may be one short. For a = -1: quot =
            // 1844674407370955160, rem = 15, so the fix-up gives quot ...161 and rem 5, which
            // prints "18446744073709551615".
            var rem = a - quot * 10
            if (rem >= 10) {
                rem -= 10
                quot += 1
            }
            return quot.toString(10) + rem.toString(10)
        }

        private fun signHammer(value: Long): Long {
            return value xor Long.MIN_VALUE
        }
    }

}
