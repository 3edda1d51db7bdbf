/*
 * Rectangle with public float edges that can be shrunk in place by intersection and printed as its
 * four edges.
 */
package geometry;

import app.holder.ArrayAdapterHelper;

public final class MutableRect {
    public float bottom;
    public float left;
    public float right;
    public float top;

    /**
     * Keeps the larger left and top and the smaller right and bottom. For example, (0,0,10,10)
     * intersected with (5,5,20,20) gives (5,5,10,10), and disjoint input leaves an empty rect.
     */
    public final void intersect(float f, float f2, float f3, float f4) {
        this.left = Math.max(f, this.left);
        this.top = Math.max(f2, this.top);
        this.right = Math.min(f3, this.right);
        this.bottom = Math.min(f4, this.bottom);
    }

    public final boolean isEmpty() {
        // Zero width or zero height also counts as empty.
        return this.left >= this.right || this.top >= this.bottom;
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("MutableRect(");
        m.append(ArrayAdapterHelper.formatFloat(this.left));
        m.append(", ");
        m.append(ArrayAdapterHelper.formatFloat(this.top));
        m.append(", ");
        m.append(ArrayAdapterHelper.formatFloat(this.right));
        m.append(", ");
        m.append(ArrayAdapterHelper.formatFloat(this.bottom));
        m.append(')');
        return m.toString();
    }
}
