/*
 * Holds the HistoryOrderItemDetailsActivityBase whose constructor registered it; androidx invokes
 * it when the activity's context becomes available, or at once if it is registered after that
 * point.
 */
package de.melledor.med.order.ui.order_history;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * onContextAvailable() triggers the activity's one-time injection, and repeats are ignored.
 */
public final class HistoryOrderItemDetailsCallback implements OnContextAvailableListener {
	public final HistoryOrderItemDetailsActivityBase activity;

	public HistoryOrderItemDetailsCallback(final HistoryOrderItemDetailsActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onContextAvailable(Context context) {
		activity.inject();
	}
}
