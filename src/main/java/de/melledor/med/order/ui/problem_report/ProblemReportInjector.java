/*
 * Injection entry point that the activity's component is cast to inside inject.
 */
package de.melledor.med.order.ui.problem_report;

public interface ProblemReportInjector {
	void injectProblemReportActivity();
}
