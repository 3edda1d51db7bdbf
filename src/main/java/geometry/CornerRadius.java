/*
 * Static helpers for a corner radius packed in a long, with the x float bits in the high 32 bits
 * and the y float bits in the low 32 bits.
 */
package geometry;

import app.holder.ArrayAdapterHelper;

import sizes.SizeKt;

public final class CornerRadius {
    public static final int ZERO_INT = 0;

    public static final long ZERO = SizeKt.CornerRadius(0.0f, 0.0f);

    public static final boolean equals_impl0(long j, long j2) {
        return j == j2;
    }

    public static final float getX_impl(long j) {
        return Float.intBitsToFloat((int) (j >> 32));
    }

    public static final float getY_impl(long j) {
        return Float.intBitsToFloat((int) (j & 4294967295L));
    }

    public static String toString_impl(long j) {
        StringBuilder m;
        String S;
        // Equal radii print as circular with one value, and unequal radii print as elliptical with
        // both. NaN never equals itself, so a NaN radius always prints as elliptical.
        if (getX_impl(j) == getY_impl(j)) {
            m = new StringBuilder("CornerRadius.circular(");
            S = ArrayAdapterHelper.formatFloat(getX_impl(j));
        } else {
            m = new StringBuilder("CornerRadius.elliptical(");
            m.append(ArrayAdapterHelper.formatFloat(getX_impl(j)));
            m.append(", ");
            S = ArrayAdapterHelper.formatFloat(getY_impl(j));
        }
        m.append(S);
        m.append(')');
        return m.toString();
    }
}
