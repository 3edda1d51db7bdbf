/*
 * Injection entry point that SyncFailedDialogHiltBase casts its component to.
 */
package de.melledor.med.order.ui.sync;

public interface SyncFailedDialogInjector {
	void injectSyncFailedDialog();
}
