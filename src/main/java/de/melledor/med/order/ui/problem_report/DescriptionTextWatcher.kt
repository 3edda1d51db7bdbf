package de.melledor.med.order.ui.problem_report

import android.text.Editable
import util.TextWatcherAdapter

class DescriptionTextWatcher(val activity: ProblemReportActivity) : TextWatcherAdapter() {

    override fun afterTextChanged(s: Editable) {
        val model = activity.viewModel
        val descriptionText = s.toString()
        // Stored before validation so that updateSubmitState sees the text just typed.
        model.name = descriptionText
        descriptionText.trim()
        model.updateSubmitState()
    }
}
