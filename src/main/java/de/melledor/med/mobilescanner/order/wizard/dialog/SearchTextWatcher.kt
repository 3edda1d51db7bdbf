/*
 * On every edit of the search text, resets the fragment's loaded count and empties its adapter,
 * then loads values again from the start.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.text.Editable
import util.TextWatcherAdapter
import java.io.Serializable

class SearchTextWatcher(val fragment: BaseSelectValueFragment<Serializable>) : TextWatcherAdapter() {
    override fun afterTextChanged(editable: Editable) {
        fragment.loadedCount = 0
        fragment.mAdapter.clear()
        fragment.loadValues()
    }
}
