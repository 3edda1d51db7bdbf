package de.melledor.med.order.ui.order_history;

import app.order.ui.BaseActivity;

public abstract class HistoryOrderItemDetailsActivityBase extends BaseActivity {

	public boolean injected = false;

	/**
	 * The callback registered here calls injectOnce, and the injected flag limits it to one run.
	 */
	public HistoryOrderItemDetailsActivityBase() {
		V(new HistoryOrderItemDetailsCallback(this));
	}

	@Override
	public final void injectOnce() {
		if (!injected) {
			injected = true;
			((HistoryOrderItemDetailsInjector) g()).injectHistoryOrderItemDetailsActivity((HistoryOrderItemDetailsActivity) this);
		}
	}
}
