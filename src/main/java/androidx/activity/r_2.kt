package androidx.activity

import android.window.OnBackInvokedCallback
import functions.NullaryLambda
import navigation.BackHandlingDelegate

// Forwards a back event to the target [b]; [a] selects how the target is called.
class r_2(@JvmField val a: Int, @JvmField val b: Any?) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        // Any [a] other than 0 needs [b] to be a BackHandlingDelegate, or this throws
        // ClassCastException.
        when (a) {
            0 -> (b as NullaryLambda).invoke()
            else -> (b as BackHandlingDelegate).handleBack()
        }
    }
}
