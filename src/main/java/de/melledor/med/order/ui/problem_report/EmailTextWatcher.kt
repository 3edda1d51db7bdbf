/*
 * Copies the email text into the view model after each edit and recomputes the submit flag,
 * leaving emailValid untouched.
 */
package de.melledor.med.order.ui.problem_report

import android.text.Editable
import util.TextWatcherAdapter

internal class EmailTextWatcher(private val activity: ProblemReportActivity) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
        activity.viewModel.email = s.toString()
        activity.viewModel.updateSubmitState()
    }
}
