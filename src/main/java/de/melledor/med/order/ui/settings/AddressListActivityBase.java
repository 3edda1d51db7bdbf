/*
 * Injects the address list activity once. The constructor adds an AddressListHiltListener that
 * calls inject when a context is available, and the injected flag makes later calls do nothing.
 */
package de.melledor.med.order.ui.settings;

import app.order.ui.BaseActivity;

public abstract class AddressListActivityBase extends BaseActivity {
	public boolean injected = false;

	@Override
	public final void inject() {
		if (!injected) {
			injected = true;
			AddressListInjector injector = (AddressListInjector) generatedComponent();
			BaseAddressListActivity baseAddressListActivity = (BaseAddressListActivity) this;
			injector.injectAddressList();
		}
	}

	public AddressListActivityBase() {
		super();
		addOnContextAvailableListener(new AddressListHiltListener(this));
	}
}
