/*
 * Component type that LogoutDialogBase casts generatedComponent() to before injecting the dialog.
 */
package de.melledor.med.order.ui.logout;

public interface LogoutDialogInjector {
	void injectLogoutDialog(final LogoutDialog dialog);
}
