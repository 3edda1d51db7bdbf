/*
 * Sends a problem report on click. It first sets the view model's canSubmit to false, then builds
 * a ProblemReportModel and passes it to sendReport.
 */
package de.melledor.med.order.ui.problem_report;

import android.view.View;
import android.widget.Button;

import app.domain.model.ProblemReportModel;

public final class SendReportClickListener implements View.OnClickListener {
	public final ProblemReportActivity activity;
	public final View view;

	public SendReportClickListener(Button view, ProblemReportActivity problemReportActivity) {
		this.view = view;
		activity = problemReportActivity;
	}

	@Override
	public final void onClick(View v) {
		Button it = (Button) view;
		ProblemReportActivity problemReportActivity = activity;
		int i = ProblemReportActivity.NO_FLAGS;
		ProblemReportViewModel viewModel = problemReportActivity.getViewModel();
		viewModel.getCanSubmit().setValue(Boolean.FALSE);
		// Email, name and attached images are read from the view model at click time, so changes
		// made before the click are included in the report.
		ProblemReportModel problemReportModel = new ProblemReportModel(viewModel.getEmail(), viewModel.getName(), viewModel.getAttachedImages());
		viewModel.sendReport(problemReportModel);
	}
}
