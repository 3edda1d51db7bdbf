/*
 * Injection entry point that OverflowDialogHiltBase casts its component to.
 */
package de.melledor.med.order.ui.overflow;

public interface OverflowDialogInjector {
	void injectOverflowDialog();
}
