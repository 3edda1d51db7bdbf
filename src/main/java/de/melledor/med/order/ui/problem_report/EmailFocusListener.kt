/*
 * When the email field loses focus, records whether the view model's email is non-empty and
 * matches Android's email pattern, then recomputes whether the form may be submitted.
 */
package de.melledor.med.order.ui.problem_report

import android.util.Patterns
import android.view.View

internal class EmailFocusListener(private val activity: ProblemReportActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            activity.viewModel.emailValid.setValue(isEmailValid())

            activity.viewModel.updateSubmitState()
        }
    }

    private fun isEmailValid(): Boolean =
        !activity.viewModel.email.isEmpty()
                && Patterns.EMAIL_ADDRESS.matcher(activity.viewModel.email).matches()
}
