/*
 * Component type that DataSyncDialogBase casts generatedComponent() to before injecting the
 * dialog.
 */
package de.melledor.med.order.ui.data_sync;

public interface DataSyncDialogInjector {
	void injectDataSyncDialog(final DataSyncDialog fragment);
}
