package de.melledor.med.order.ui.problem_report

import android.text.Editable
import pb.TextWatcherAdapter

class DescriptionTextWatcher(val activity: ProblemReportActivity) : TextWatcherAdapter() {

    override fun afterTextChanged(s: Editable) {
        val model = activity.viewModel
        val descriptionText = s.toString()
        // Stored before validation so that validateInput sees the text just typed.
        model.name = descriptionText
        kotlin.text.j_2.V1(descriptionText)
        model.validateInput()
    }
}
