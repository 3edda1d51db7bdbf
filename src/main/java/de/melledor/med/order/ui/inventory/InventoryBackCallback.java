/*
 * Holds the InventoryActivityBase that registered it in its constructor, so the activity's
 * injection runs when androidx reports the activity's context as ready.
 */
package de.melledor.med.order.ui.inventory;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * onContextAvailable() forwards to inject, whose flag makes repeated calls harmless.
 */
public final class InventoryBackCallback implements OnContextAvailableListener {
	public final InventoryActivityBase activity;

	public InventoryBackCallback(final InventoryActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onContextAvailable(Context context) {
		activity.inject();
	}
}
