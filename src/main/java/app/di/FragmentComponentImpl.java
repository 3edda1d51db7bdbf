/*
 * Per-fragment component that writes dependencies into fragment and dialog fields from the
 * singleton component, while view model factory lookups are forwarded to the owning activity
 * component. Because of that forwarding, a fragment and its activity use the same view model name
 * set and the same provider wiring. Several inject methods take no argument and assign nothing.
 */
package app.di;

import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyFragment;
import de.melledor.med.order.ui.basket.BasketUnsupportedProductFragment;
import de.melledor.med.order.ui.data_sync.DataSyncDialog;
import de.melledor.med.order.ui.logout.LogoutDialog;
import de.melledor.med.order.ui.wizard.OrderWizardFragment;

import ui2.CustomerDetailsFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class FragmentComponentImpl extends BaseFragmentComponent {
    public final ActivityComponentImpl activityComponent;
    public final AppComponentImpl2 singletonComponent;

    public FragmentComponentImpl(AppComponentImpl2 singletonComponent, ActivityComponentImpl activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates instead of building its own name set, so the list of view models is kept in
        // one place, ActivityComponentImpl; each call there still produces a fresh set and factory
        // builder.
        return activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public final void injectOverflowDialog() {
    }

    @Override
    public final void injectLogoutDialog(LogoutDialog logoutDialog) {
        // As with the activities, injection assigns the target's fields directly, so these fields
        // must be public and writable from this package.
        logoutDialog.orderBackendApi = singletonComponent.orderBackendApiProvider.get();
    }

    @Override
    public final void injectDataSyncDialog(DataSyncDialog dataSyncDialog) {
        dataSyncDialog.customerRepo = singletonComponent.createCustomerRepository();
    }

    @Override
    public final void injectFragment(CustomerDetailsFragment customerDetailsFragment) {
        customerDetailsFragment.customerRepository = singletonComponent.createCustomerRepository();
    }

    @Override
    public final void injectPrivacyPolicyFragment(PrivacyPolicyFragment privacyPolicyFragment) {
        privacyPolicyFragment.settingsRepo = singletonComponent.settingsRepositoryProvider.get();
    }

    @Override
    public final void inject(OrderWizardFragment orderWizardFragment) {
        orderWizardFragment.customerRepo = singletonComponent.createCustomerRepository();
    }

    /**
     * The unsupported product fragment is the one fragment here that receives the order local
     * source, taken from a provider; secure storage comes from a create call.
     */
    @Override
    public final void injectFragment(BasketUnsupportedProductFragment unsupportedProductFragment) {
        unsupportedProductFragment.localSource = singletonComponent.orderLocalSourceProvider.get();
        unsupportedProductFragment.secureStore = singletonComponent.createSecureStorage();
    }

    @Override
    public final void injectOrdersHistoryFragment() {
    }

    @Override
    public final void injectSyncFailedDialog() {
    }
}
