package settings;

import ui2.CustomerDetailsFragment;

/**
 * BaseInjectedFragment casts its generated component to this type and injects the customer
 * details fragment once.
 */
public interface CustomerDetailsFragmentInjector {
    void injectFragment(CustomerDetailsFragment fragment);
}
