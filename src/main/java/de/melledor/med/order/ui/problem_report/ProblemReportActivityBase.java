/*
 * Injects the problem report activity once. The constructor registers a ProblemReportHiltListener,
 * which calls inject when a context becomes available, and the injected flag turns any later call
 * into a no-op.
 */
package de.melledor.med.order.ui.problem_report;

import app.order.ui.BaseActivity;

public abstract class ProblemReportActivityBase extends BaseActivity {
	public boolean injected = false;

	@Override
	public final void inject() {
		if (!injected) {
			injected = true;
			ProblemReportInjector injector = (ProblemReportInjector) generatedComponent();
			ProblemReportActivity problemReportActivity = (ProblemReportActivity) this;
			injector.injectProblemReportActivity();
		}
	}

	public ProblemReportActivityBase() {
		super();
		addOnContextAvailableListener(new ProblemReportHiltListener(this));
	}
}
