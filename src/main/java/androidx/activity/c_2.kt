package androidx.activity

import android.window.BackEvent

/**
 * Values read from a back event: [a] is the touch x, [b] the touch y, [c] the progress
 * and [d] the swipe edge.
 */
public class c_2(backEvent: BackEvent) {
    @JvmField
    public val a: Float
    @JvmField
    public val b: Float
    @JvmField
    public val c: Float
    @JvmField
    public val d: Int

    /**
     * Each value is read from the event once and stored, so later reads of the fields and toString
     * never touch the event again.
     */
    init {
        val api = a_2.a
        val touchX = api.d(backEvent)
        val touchY = api.e(backEvent)
        val progress = api.b(backEvent)
        val swipeEdge = api.c(backEvent)
        a = touchX
        b = touchY
        c = progress
        d = swipeEdge
    }

    override fun toString(): String {
        val sb = StringBuilder("BackEventCompat{")
        sb.append("touchX=")
        sb.append(a)
        sb.append(", touchY=")
        sb.append(b)
        sb.append(", progress=")
        sb.append(c)
        sb.append(", swipeEdge=")
        // This closes the text with '}', for example "BackEventCompat{touchX=1.0, touchY=2.0,
        // progress=0.5, swipeEdge=0}".
        return androidx.activity.d(sb, d, '}')
    }
}
