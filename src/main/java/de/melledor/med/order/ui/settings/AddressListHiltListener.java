/*
 * Forwards each context-available callback to inject on the activity passed to the constructor;
 * inject itself allows only one injection.
 */
package de.melledor.med.order.ui.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class AddressListHiltListener implements OnContextAvailableListener {
	public final AddressListActivityBase activity;

	@Override
	public final void onContextAvailable(Context context) {
		activity.inject();
	}

	public AddressListHiltListener(AddressListActivityBase activity) {
		this.activity = activity;
	}
}
