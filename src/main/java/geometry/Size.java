/*
 * Width and height packed into one long, with the width in the high 32 bits and the height in the
 * low 32 bits. Static helpers work on the raw value, and an instance wrapper provides equality,
 * hashing and printing.
 */
package geometry;

import app.holder.ArrayAdapterHelper;

import sizes.SizeKt;

public final class Size {
    public static final int ZERO_INT = 0;

    public static final long ZERO = SizeKt.Size(0.0f, 0.0f);
    public static final long Unspecified = SizeKt.Size(Float.NaN, Float.NaN);
    public final long packedValue;

    public Size(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean equals_impl0(long j, long j2) {
        return j == j2;
    }

    public static final float getHeight_impl(long j) {
        // Only the exact Unspecified bit pattern throws; the height itself is read from the low 32
        // bits.
        if (j == Unspecified) {
            throw new IllegalStateException("Size is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (j & 4294967295L));
    }

    public static final float getMinDimension_impl(long j) {
        // Uses absolute values, so a size of (-8, 5) gives 5; it throws for Unspecified through
        // the getters.
        return Math.min(Math.abs(getWidth_impl(j)), Math.abs(getHeight_impl(j)));
    }

    public static final float getWidth_impl(long j) {
        if (j == Unspecified) {
            throw new IllegalStateException("Size is unspecified".toString());
        }
        return Float.intBitsToFloat((int) (j >> 32));
    }

    public static String toString_impl(long j) {
        // Unspecified prints as a label here instead of reaching the getters below, which would
        // throw.
        if (!(j != Unspecified)) {
            return "Size.Unspecified";
        }
        float width_impl = getWidth_impl(j);
        StringBuilder m = new StringBuilder("Size(");
        m.append(ArrayAdapterHelper.formatFloat(width_impl));
        m.append(", ");
        m.append(ArrayAdapterHelper.formatFloat(getHeight_impl(j)));
        m.append(')');
        return m.toString();
    }

    public final boolean equals(Object obj) {
        return (obj instanceof Size) && this.packedValue == ((Size) obj).packedValue;
    }

    public final int hashCode() {
        long j = this.packedValue;
        // XOR folds the high width half into the low height half before the value is truncated to
        // an int.
        return (int) (j ^ (j >>> 32));
    }

    public final String toString() {
        return toString_impl(this.packedValue);
    }
}
