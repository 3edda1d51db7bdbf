/*
 * Immutable 2D offset stored as one long, with the x float bits in the high half and the y float
 * bits in the low half. The static *_impl methods work on the raw long, and the instance wraps it
 * for equals, hashCode and toString. Arithmetic unpacks both axes, computes each one and repacks
 * the result through GraphicsModifiers.packOffset.
 */
package geometry;

import app.graphics.GraphicsModifiers;

import app.holder.ArrayAdapterHelper;

public final class Offset {
    public static final int ZERO_INT = 0;

    public static final long ZERO = GraphicsModifiers.packOffset(0.0f, 0.0f);
    public static final long INFINITE = GraphicsModifiers.packOffset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    public static final long Unspecified = GraphicsModifiers.packOffset(Float.NaN, Float.NaN);
    public final long packedValue;

    public Offset(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean equals_impl0(long j, long j2) {
        return j == j2;
    }

    /**
     * Euclidean length, so (3, 4) gives 5; it throws for Unspecified because it reads x and y.
     */
    public static final float getDistance_impl(long j) {
        return (float) Math.sqrt((getY_impl(j) * getY_impl(j)) + (getX_impl(j) * getX_impl(j)));
    }

    public static final float getX_impl(long j) {
        // Only the exact Unspecified bit pattern throws; other NaN bit patterns are returned as
        // NaN.
        if (j == Unspecified) {
            throw new IllegalStateException("Offset is unspecified".toString());
        }
        // Shifting right by 32 and then casting to int keeps the upper 32 bits, which hold x.
        return Float.intBitsToFloat((int) (j >> 32));
    }

    public static final float getY_impl(long j) {
        if (j == Unspecified) {
            throw new IllegalStateException("Offset is unspecified".toString());
        }
        // Masking with 4294967295L keeps the low 32 bits, which hold y.
        return Float.intBitsToFloat((int) (j & 4294967295L));
    }

    public static int hashCode_impl(long j) {
        return Long.hashCode(j);
    }

    public static final long minus(long j, long j2) {
        return GraphicsModifiers.packOffset(getX_impl(j) - getX_impl(j2), getY_impl(j) - getY_impl(j2));
    }

    public static final long plus(long j, long j2) {
        return GraphicsModifiers.packOffset(getX_impl(j2) + getX_impl(j), getY_impl(j) + getY_impl(j2));
    }

    /**
     * Scales both axes by f, so 2 times (1.5, -3) gives (3, -6).
     */
    public static final long times(float f, long j) {
        return GraphicsModifiers.packOffset(getX_impl(j) * f, getY_impl(j) * f);
    }

    public static String toString_impl(long j) {
        if (!GraphicsModifiers.isSpecified(j)) {
            return "Offset.Unspecified";
        }
        float x_impl = getX_impl(j);
        StringBuilder m = new StringBuilder("Offset(");
        m.append(ArrayAdapterHelper.formatFloat(x_impl));
        m.append(", ");
        m.append(ArrayAdapterHelper.formatFloat(getY_impl(j)));
        m.append(')');
        return m.toString();
    }

    public final boolean equals(Object obj) {
        // Compares raw bits, so 0.0 and -0.0 differ, while identical NaN bit patterns match.
        return (obj instanceof Offset) && this.packedValue == ((Offset) obj).packedValue;
    }

    public final int hashCode() {
        return hashCode_impl(this.packedValue);
    }

    public final String toString() {
        return toString_impl(this.packedValue);
    }
}
