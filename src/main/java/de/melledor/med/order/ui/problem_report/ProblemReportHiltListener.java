package de.melledor.med.order.ui.problem_report;

/**
 * Registered in the activity constructor; every callback forwards to injectIfNeeded.
 */
public final class ProblemReportHiltListener implements e.b_2 {
	public final ProblemReportActivityBase activity;

	@Override
	public final void a() {
		activity.injectIfNeeded();
	}

	public ProblemReportHiltListener(ProblemReportActivityBase activity) {
		this.activity = activity;
	}
}
