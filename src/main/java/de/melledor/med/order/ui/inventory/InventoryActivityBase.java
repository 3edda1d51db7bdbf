/*
 * The constructor registers an InventoryBackCallback that calls inject once the context is
 * available; inject casts generatedComponent() to InventoryActivityInjector and runs at most once.
 */
package de.melledor.med.order.ui.inventory;

import app.order.ui.BaseActivity;

public abstract class InventoryActivityBase extends BaseActivity {

	public boolean injected = false;

	public InventoryActivityBase() {
		addOnContextAvailableListener(new InventoryBackCallback(this));
	}

	@Override
	public final void inject() {
		if (!injected) {
			injected = true;
			((InventoryActivityInjector) generatedComponent()).injectInventoryActivity((InventoryActivity) this);
		}
	}
}
