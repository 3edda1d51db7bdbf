/*
 * Injection target that HiltBaseFragment casts its component to on attach.
 */
package de.melledor.med.order.ui.wizard;

public interface WizardFragmentInjector {

    void inject(OrderWizardFragment fragment);
}
