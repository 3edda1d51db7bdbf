package de.melledor.med.order.ui.settings;

/**
 * Registered in the activity constructor; every callback forwards to injectIfNeeded.
 */
public final class AddressListHiltListener implements e.b_2 {
	public final AddressListActivityBase activity;

	@Override
	public final void a() {
		activity.injectIfNeeded();
	}

	public AddressListHiltListener(AddressListActivityBase activity) {
		this.activity = activity;
	}
}
