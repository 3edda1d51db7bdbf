package util

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher for callers that only react to the finished edit: the two other callbacks do
 * nothing.
 */
abstract class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    abstract override fun afterTextChanged(s: Editable)
}
