package util

import android.widget.Toast

/**
 * Toasts shown through the app's toast helper, kept so that a new message can cancel the ones
 * still on screen.
 */
object ToastHistory {
    val toasts: MutableList<Toast> = ArrayList()
}
