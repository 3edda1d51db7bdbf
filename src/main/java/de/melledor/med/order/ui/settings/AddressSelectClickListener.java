/*
 * On click, asks the activity's view model to restart sync now for the activity's address type.
 * The type is read at click time, so it always matches the activity's current type.
 */
package de.melledor.med.order.ui.settings;

import android.view.View;
import android.widget.TextView;

public final class AddressSelectClickListener implements View.OnClickListener {
	public final BaseAddressListActivity activity;
	public final View view;

	public AddressSelectClickListener(TextView view, BaseAddressListActivity baseAddressListActivity) {
		this.view = view;
		activity = baseAddressListActivity;
	}

	@Override
	public final void onClick(View v) {
		TextView it = (TextView) view;
		BaseAddressListActivity this_ = activity;
		this_.getViewModel().restartSyncNow(this_.getAddressType());
	}
}
