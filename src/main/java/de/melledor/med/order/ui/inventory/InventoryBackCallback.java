package de.melledor.med.order.ui.inventory;

/**
 * a() forwards to injectOnce, whose flag makes repeated calls harmless.
 */
public final class InventoryBackCallback implements e.b_2 {
	public final InventoryActivityBase activity;

	public InventoryBackCallback(final InventoryActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.injectOnce();
	}
}
