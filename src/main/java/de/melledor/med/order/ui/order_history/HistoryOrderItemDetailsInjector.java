package de.melledor.med.order.ui.order_history;

/**
 * generatedComponent() results are cast to this before injecting the activity.
 */
public interface HistoryOrderItemDetailsInjector {
	void injectHistoryOrderItemDetailsActivity(final HistoryOrderItemDetailsActivity activity);
}
