package de.melledor.med.order.ui.order_history;

/**
 * a() triggers the activity's one-time injection, and repeats are ignored.
 */
public final class HistoryOrderItemDetailsCallback implements e.b_2 {
	public final HistoryOrderItemDetailsActivityBase activity;

	public HistoryOrderItemDetailsCallback(final HistoryOrderItemDetailsActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.injectOnce();
	}
}
