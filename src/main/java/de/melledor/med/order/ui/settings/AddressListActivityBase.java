package de.melledor.med.order.ui.settings;

import app.order.ui.BaseActivity;

public abstract class AddressListActivityBase extends BaseActivity {
	public boolean injected = false;

	@Override
	public final void injectIfNeeded() {
		// The flag makes repeated listener callbacks harmless; only the first one injects.
		if (!injected) {
			injected = true;
			AddressListInjector injector = (AddressListInjector) g();
			BaseAddressListActivity baseAddressListActivity = (BaseAddressListActivity) this;
			injector.inject();
		}
	}

	public AddressListActivityBase() {
		super();
		V(new AddressListHiltListener(this));
	}
}
