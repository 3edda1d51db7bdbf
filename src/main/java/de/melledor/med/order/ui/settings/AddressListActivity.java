/*
 * Keeps a default address per address type. The selected id is the view model's stored default,
 * selecting an address saves it as the new default, and loading either uses local addresses or
 * syncs.
 */
package de.melledor.med.order.ui.settings;

public final class AddressListActivity extends BaseAddressListActivity {
	@Override
	public final long getSelectedAddressId() {
		Long l = getViewModel().getDefaultAddressId(getAddressType());
		// Returns -1 when the view model holds no default for this address type.
		return l != null ? l.longValue() : -1L;
	}

	@Override
	public final void onAddressSelected(long addressId) {
		getViewModel().saveDefaultAddress(getAddressType(), addressId);
	}

	@Override
	public final void loadData() {
		getViewModel().loadLocalAddressesOrSyncData(getAddressType());
	}
}
