/*
 * Per-activity component that writes dependencies straight into the fields of each supported
 * activity, taking them from the shared singleton component through its provider fields or its
 * create methods. It also supplies Hilt's view model factory wiring: getHiltInternalFactoryFactory
 * pairs a set of view model class names with a new ViewModelFactoryImpl builder, and fragment
 * components built here forward their own factory lookups back to this method. The 13 names listed
 * must stay in step with the keys ViewModelFactoryImpl2 registers, so adding a view model means
 * editing both places.
 */
package app.di;

import de.melledor.med.mobilescanner.login.LoginActivity;
import de.melledor.med.mobilescanner.main.MenuActivity;
import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity;
import de.melledor.med.mobilescanner.settings.SettingsActivity;
import de.melledor.med.order.ui.basket.BasketActivity;
import de.melledor.med.order.ui.inventory.InventoryActivity;
import de.melledor.med.order.ui.order_history.HistoryOrderItemDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

public final class ActivityComponentImpl extends BaseActivityComponent {
    public final AppComponentImpl2 singletonComponent;
    /**
     * Reference to this instance, handed to fragment builders so each FragmentComponentImpl can
     * forward view model factory requests to this activity component.
     */
    public final ActivityComponentImpl self;
    public final AppComponentImpl retainedComponent;

    public ActivityComponentImpl(AppComponentImpl2 singletonComponent, AppComponentImpl retainedComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public final FragmentComponentHolder fragmentComponentBuilder() {
        return new FragmentComponentHolder(
                singletonComponent, retainedComponent, self
        );
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The initial capacity of 13 matches the number of names added below; adding more only
        // makes the list grow.
        List list = new ArrayList(13);
        // Each entry is a fully qualified view model class name, identical to a map key in
        // ViewModelFactoryImpl2.getHiltViewModelMap.
        list.add("de.melledor.med.order.ui.basket.BasketViewModel");
        list.add("de.melledor.med.order.ui.bill_and_replace.BillAndReplaceScanViewModel");
        list.add("de.melledor.med.order.ui.data_sync.DataSyncViewModel");
        list.add("de.melledor.med.order.ui.inventory.InventoryScanViewModel");
        list.add("de.melledor.med.order.ui.logout.LogoutViewModel");
        list.add("de.melledor.med.order.ui.order_history.OrderDetailsViewModel");
        list.add("de.melledor.med.order.ui.wizard.OrderWizardViewModel");
        list.add("de.melledor.med.order.ui.order_history.OrdersHistoryViewModel");
        list.add("de.melledor.med.order.ui.overflow.OverflowDialogViewModel");
        list.add("de.melledor.med.order.ui.problem_report.ProblemReportViewModel");
        list.add("de.melledor.med.order.ui.login.QrCodeRequestViewModel");
        list.add("de.melledor.med.order.ui.basket.SelectAddressViewModel");
        list.add("de.melledor.med.order.ui.login.WelcomeViewModel");

        // Picks an immutable set suited to the size: empty, single element, or an unmodifiable
        // HashSet copy. With the 13 names above, size is 13, so the third branch is the one taken.
        Set set;
        if (list.isEmpty()) {
            set = Collections.emptySet();
        } else {
            if (list.size() == 1) {
                set = Collections.singleton(list.get(0));
            } else {
                set = Collections.unmodifiableSet(new HashSet(list));
            }
        }


        // A new ViewModelFactoryImpl is created on each call; it starts without a SavedStateHandle
        // until the caller sets one on it before building.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(set, new ViewModelFactoryImpl(singletonComponent, retainedComponent));
    }

    /**
     * These assignments write the activity's fields directly from another package, so the target
     * fields must be public and non-final for this to compile.
     */
    @Override
    public final void inject(LoginActivity loginActivity) {
        loginActivity.credentialsSource = singletonComponent.createSecureStorage();
        loginActivity.settingsRepo = singletonComponent.settingsRepositoryProvider.get();
        loginActivity.loginRepo = singletonComponent.loginRepositoryProvider.get();
        loginActivity.customerRepo = singletonComponent.createCustomerRepository();
    }

    /**
     * Takes no activity and assigns nothing; the body is empty while the injector interface still
     * requires the method.
     */
    @Override
    public final void injectProblemReportActivity() {
    }

    @Override
    public final void inject(MenuActivity menuActivity) {
        menuActivity.attachImagesUseCase = singletonComponent.attachImagesToOrderUseCaseProvider.get();
        singletonComponent.createInventorySource();
        menuActivity.addressRepo = singletonComponent.createAddressRepository();
        menuActivity.customerRepo = singletonComponent.createCustomerRepository();
        menuActivity.basketRepo = singletonComponent.basketRepositoryProvider.get();
    }

    /**
     * Like injectProblemReportActivity, this and injectActivityEntry take no argument and set no
     * fields.
     */
    @Override
    public final void injectAddressList() {
    }

    @Override
    public final void injectActivityEntry() {
    }

    @Override
    public final void injectInventoryActivity(InventoryActivity inventoryActivity) {
        inventoryActivity.orderBackendApi = singletonComponent.orderBackendApiProvider.get();
        inventoryActivity.customerRepo = singletonComponent.createCustomerRepository();
        inventoryActivity.barcodeRepo = singletonComponent.barcodeRepositoryProvider.get();
    }

    @Override
    public final void injectHistoryOrderItemDetailsActivity(HistoryOrderItemDetailsActivity activity) {
        activity.customerRepo = singletonComponent.createCustomerRepository();
    }

    /**
     * The basket screen gets its customer repository and secure storage through create calls;
     * BasketViewModel, built in case 0 of ViewModelFactoryImpl2, receives its own dependencies
     * separately.
     */
    @Override
    public final void injectActivity(BasketActivity activity) {
        activity.customerRepository = singletonComponent.createCustomerRepository();
        activity.credentialsLocalSource = singletonComponent.createSecureStorage();
    }

    @Override
    public final void injectSettings(SettingsActivity settingsActivity) {
        settingsActivity.customerRepo = singletonComponent.createCustomerRepository();
    }

    /**
     * Whatever its name suggests, this method only injects the settings repository into the legal
     * notice activity.
     */
    @Override
    public final void handleAccept(LegalNoticeActivity legalNoticeActivity) {
        legalNoticeActivity.settingsRepo = singletonComponent.settingsRepositoryProvider.get();
    }
}
