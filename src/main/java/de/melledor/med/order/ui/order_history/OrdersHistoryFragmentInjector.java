/*
 * OrdersHistoryFragmentBase casts generatedComponent() to this type and calls its no-argument
 * inject method.
 */
package de.melledor.med.order.ui.order_history;

public interface OrdersHistoryFragmentInjector {
	void injectOrdersHistoryFragment();
}
