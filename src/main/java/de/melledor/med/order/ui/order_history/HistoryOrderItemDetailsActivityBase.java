package de.melledor.med.order.ui.order_history;

import app.order.ui.BaseActivity;

public abstract class HistoryOrderItemDetailsActivityBase extends BaseActivity {

	public boolean injected = false;

	/**
	 * The callback registered here calls inject, and the injected flag limits it to one run.
	 */
	public HistoryOrderItemDetailsActivityBase() {
		addOnContextAvailableListener(new HistoryOrderItemDetailsCallback(this));
	}

	@Override
	public final void inject() {
		if (!injected) {
			injected = true;
			((HistoryOrderItemDetailsInjector) generatedComponent()).injectHistoryOrderItemDetailsActivity((HistoryOrderItemDetailsActivity) this);
		}
	}
}
