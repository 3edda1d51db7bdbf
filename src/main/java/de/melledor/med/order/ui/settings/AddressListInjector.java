/*
 * Injection entry point that AddressListActivityBase casts its component to.
 */
package de.melledor.med.order.ui.settings;

public interface AddressListInjector {
	void injectAddressList();
}
