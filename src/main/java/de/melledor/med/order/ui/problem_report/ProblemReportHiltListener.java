/*
 * Passes each context-available callback on to inject on the activity given to the constructor.
 * Because inject checks its own flag, repeated callbacks cause no repeated injection.
 */
package de.melledor.med.order.ui.problem_report;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Registered in the activity constructor; every callback forwards to inject.
 */
public final class ProblemReportHiltListener implements OnContextAvailableListener {
	public final ProblemReportActivityBase activity;

	@Override
	public final void onContextAvailable(Context context) {
		activity.inject();
	}

	public ProblemReportHiltListener(ProblemReportActivityBase activity) {
		this.activity = activity;
	}
}
