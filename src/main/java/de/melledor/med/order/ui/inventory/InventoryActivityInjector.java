package de.melledor.med.order.ui.inventory;

/**
 * The result of generatedComponent() is cast to this type before injecting.
 */
public interface InventoryActivityInjector {
	void injectInventoryActivity(final InventoryActivity activity);
}
