/*
 * On losing focus, marks the name valid only when it has a non-whitespace character, then
 * recomputes whether the form may be submitted.
 */
package de.melledor.med.order.ui.problem_report

import android.view.View

internal class NameFocusListener(private val activity: ProblemReportActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            activity.viewModel.nameValid.setValue(!activity.viewModel.name.isBlank())

            activity.viewModel.updateSubmitState()
        }
    }

}
