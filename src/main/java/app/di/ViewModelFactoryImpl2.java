/*
 * Per-view-model component that holds one provider per supported view model and exposes them as a
 * map keyed by each view model's fully qualified class name. Hilt's factory looks a requested
 * class up in that map and calls get() on the matching provider. Each ViewModelProvider carries an
 * integer id from 0 to 12, and its get() switch builds the matching view model from repositories,
 * use cases and the application context pulled from the singleton component, plus the
 * SavedStateHandle stored here for the three view models that take it. Ids, fields and map keys
 * must agree: id 5 is the provider registered under OrderDetailsViewModel's name.
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import de.melledor.med.order.data.AddressRepositoryImpl;
import de.melledor.med.order.data.CustomerRepositoryImpl;
import de.melledor.med.order.data.OrderDetailsRepositoryImpl;
import de.melledor.med.order.data.SendOrderRepositoryImpl;
import de.melledor.med.order.data.WizardRepositoryImpl;
import de.melledor.med.order.data.local.AddressLocalSource;
import de.melledor.med.order.data.local.OrderLocalSource;
import de.melledor.med.order.data.local.ProductLocalSource;
import de.melledor.med.order.data.local.secure.SecuredStorage;
import de.melledor.med.order.domain.AttachImagesToOrderUseCase;
import de.melledor.med.order.domain.GetOrderDetailsUseCase;
import de.melledor.med.order.domain.GetOrderHistoryUseCase;
import de.melledor.med.order.domain.OrderDetailsGrouper;
import de.melledor.med.order.domain.OrderDetailsUseCase;
import de.melledor.med.order.domain.ProblemReportUseCase;
import de.melledor.med.order.domain.SendOrderUseCase;
import de.melledor.med.order.domain.UploadAttachmentsUseCase;
import de.melledor.med.order.domain.repository.BasketRepository;
import de.melledor.med.order.ui.basket.BasketViewModel;
import de.melledor.med.order.ui.basket.SelectAddressViewModel;
import de.melledor.med.order.ui.bill_and_replace.BillAndReplaceScanViewModel;
import de.melledor.med.order.ui.data_sync.DataSyncViewModel;
import de.melledor.med.order.ui.inventory.InventoryScanViewModel;
import de.melledor.med.order.ui.login.QrCodeRequestViewModel;
import de.melledor.med.order.ui.login.WelcomeViewModel;
import de.melledor.med.order.ui.logout.LogoutViewModel;
import de.melledor.med.order.ui.order_history.OrderDetailsViewModel;
import de.melledor.med.order.ui.order_history.OrdersHistoryViewModel;
import de.melledor.med.order.ui.overflow.OverflowDialogViewModel;
import de.melledor.med.order.ui.problem_report.ProblemReportViewModel;
import de.melledor.med.order.ui.wizard.OrderWizardViewModel;

import db.MedCommerceApi;

import javax.inject.Provider;

import repository.BarcodeRepository;
import repository.DataSyncRepository;
import repository.InventoryRepository;
import repository.LoginRepository;
import repository.AvailabilityStore;
import repository.SettingsRepository;

import network.OrderBackendApi;

import java.util.Collections;
import java.util.Map;

public final class ViewModelFactoryImpl2 extends BaseViewModelComponent {
    /**
     * Thirteen providers, one per view model, created once in the constructor and reused by every
     * map that getHiltViewModelMap builds for this component.
     */
    public final ViewModelProvider basketViewModelProvider;
    public final ViewModelProvider billAndReplaceProvider;
    public final ViewModelProvider dataSyncProvider;
    public final ViewModelProvider inventoryScanProvider;
    public final ViewModelProvider logoutProvider;
    public final ViewModelProvider orderDetailsProvider;
    public final ViewModelProvider orderWizardProvider;
    public final ViewModelProvider ordersHistoryProvider;
    public final ViewModelProvider overflowDialogProvider;
    public final ViewModelProvider problemReportProvider;
    public final ViewModelProvider qrCodeRequestProvider;
    public final ViewModelProvider selectAddressProvider;
    public final ViewModelProvider welcomeProvider;
    public final AppComponentImpl2 singletonComponent;
    /**
     * The handle captured by ViewModelFactoryImpl at build time; it is null if the builder never
     * received one, and cases 5, 6 and 10 pass it on to their view models.
     */
    public final SavedStateHandle savedStateHandle;

    public ViewModelFactoryImpl2(
            AppComponentImpl2 singletonComponent,
            AppComponentImpl retainedComponent,
            SavedStateHandle savedStateHandle
    ) {
        this.singletonComponent = singletonComponent;
        this.savedStateHandle = savedStateHandle;
        // The third argument is the switch id used in ViewModelProvider.get. Passing this lets
        // each provider read savedStateHandle and singletonComponent later in get(); both fields
        // are assigned above, before any provider is made. Ids 0 to 12 follow the alphabetical
        // order of the view model class names.
        this.basketViewModelProvider = new ViewModelProvider<>(singletonComponent, this, 0);
        this.billAndReplaceProvider = new ViewModelProvider<>(singletonComponent, this, 1);
        this.dataSyncProvider = new ViewModelProvider<>(singletonComponent, this, 2);
        this.inventoryScanProvider = new ViewModelProvider<>(singletonComponent, this, 3);
        this.logoutProvider = new ViewModelProvider<>(singletonComponent, this, 4);
        this.orderDetailsProvider = new ViewModelProvider<>(singletonComponent, this, 5);
        this.orderWizardProvider = new ViewModelProvider<>(singletonComponent, this, 6);
        this.ordersHistoryProvider = new ViewModelProvider<>(singletonComponent, this, 7);
        this.overflowDialogProvider = new ViewModelProvider<>(singletonComponent, this, 8);
        this.problemReportProvider = new ViewModelProvider<>(singletonComponent, this, 9);
        this.qrCodeRequestProvider = new ViewModelProvider<>(singletonComponent, this, 10);
        this.selectAddressProvider = new ViewModelProvider<>(singletonComponent, this, 11);
        this.welcomeProvider = new ViewModelProvider<>(singletonComponent, this, 12);
    }

    @Override
    public final Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Capacity 13 equals the number of put calls below; each key must be spelled exactly like
        // the matching name in ActivityComponentImpl's set, or the two lists fall out of step.
        MapBuilder<String, Provider<ViewModel>> builder = MapBuilder.newMapBuilder(13);
        builder.put("de.melledor.med.order.ui.basket.BasketViewModel", basketViewModelProvider);
        builder.put("de.melledor.med.order.ui.bill_and_replace.BillAndReplaceScanViewModel", billAndReplaceProvider);
        builder.put("de.melledor.med.order.ui.data_sync.DataSyncViewModel", dataSyncProvider);
        builder.put("de.melledor.med.order.ui.inventory.InventoryScanViewModel", inventoryScanProvider);
        builder.put("de.melledor.med.order.ui.logout.LogoutViewModel", logoutProvider);
        builder.put("de.melledor.med.order.ui.order_history.OrderDetailsViewModel", orderDetailsProvider);
        builder.put("de.melledor.med.order.ui.wizard.OrderWizardViewModel", orderWizardProvider);
        builder.put("de.melledor.med.order.ui.order_history.OrdersHistoryViewModel", ordersHistoryProvider);
        builder.put("de.melledor.med.order.ui.overflow.OverflowDialogViewModel", overflowDialogProvider);
        builder.put("de.melledor.med.order.ui.problem_report.ProblemReportViewModel", problemReportProvider);
        builder.put("de.melledor.med.order.ui.login.QrCodeRequestViewModel", qrCodeRequestProvider);
        builder.put("de.melledor.med.order.ui.basket.SelectAddressViewModel", selectAddressProvider);
        builder.put("de.melledor.med.order.ui.login.WelcomeViewModel", welcomeProvider);

        Map map;
        // An empty result becomes the shared empty map. Otherwise the built map is read-only,
        // so callers cannot add or remove providers.
        if (builder.build().isEmpty()) {
            map = Collections.emptyMap();
        } else {
            // With all 13 entries put above the map is never empty here, so this branch is the one
            // that supplies the result.
            map = builder.build();
        }


        return map;
    }

    // Builds the view model selected by id from the singleton component's dependencies.
    public static final class ViewModelProvider<T> implements Provider<T> {
        public final ViewModelFactoryImpl2 viewModelImpl;
        public final AppComponentImpl2 singletonComponent;
        /**
         * Selects the branch in get(); a value outside 0 to 12 makes get() throw an AssertionError
         * carrying the id.
         */
        public final int id;

        public ViewModelProvider(
                AppComponentImpl2 singletonComponent,
                ViewModelFactoryImpl2 viewModelImpl,
                int id
        ) {
            this.singletonComponent = singletonComponent;
            this.viewModelImpl = viewModelImpl;
            this.id = id;
        }

        @Override
        public final T get() {
            // Each call constructs a new view model instance. The unchecked cast to T holds as
            // long as each provider sits in the map under the name of the class its id builds, for
            // example id 1 under BillAndReplaceScanViewModel.
            switch (id) {
                // Basket view model, the most involved case: before gathering its own dependencies
                // it assembles a SendOrderUseCase around a newly built send-order repository.
                case 0: {
                    Context context = singletonComponent.appModule.context;
                    // checkNotNullFromProvides throws a NullPointerException if the module's
                    // context is null, so a missing context fails here instead of inside the view
                    // model.
                    Preconditions.checkNotNullFromProvides(context);
                    AttachImagesToOrderUseCase attachImagesUseCase = singletonComponent.attachImagesToOrderUseCaseProvider.get();
                    // ownerComponent is the singleton component reached through the owning
                    // ViewModelFactoryImpl2; the constructor passed that same AppComponentImpl2
                    // into every provider, so it reads the same dependencies as
                    // singletonComponent.
                    AppComponentImpl2 ownerComponent = viewModelImpl.singletonComponent;
                    Context sendContext = ownerComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(sendContext);
                    OrderBackendApi orderBackendApi = ownerComponent.orderBackendApiProvider.get();
                    OrderLocalSource orderLocalSource = ownerComponent.orderLocalSourceProvider.get();
                    MedCommerceApi apiClient = ownerComponent.apiClientProvider.get();
                    // Constructed directly rather than taken from a provider, so each basket view
                    // model gets its own send-order repository.
                    SendOrderRepositoryImpl sendOrderRepository = new SendOrderRepositoryImpl(sendContext, orderBackendApi, orderLocalSource, apiClient);
                    CustomerRepositoryImpl sendCustomerRepository = ownerComponent.createCustomerRepository();
                    AttachImagesToOrderUseCase sendAttachImagesUseCase = ownerComponent.attachImagesToOrderUseCaseProvider.get();
                    // The send use case gets its own customer repository and image use case;
                    // createCustomerRepository is called again below for the view model itself, so
                    // this case makes two such calls.
                    SendOrderUseCase sendOrderUseCase = new SendOrderUseCase(sendOrderRepository, sendCustomerRepository, sendAttachImagesUseCase);
                    UploadAttachmentsUseCase syncUseCase = singletonComponent.syncUseCaseProvider.get();
                    CustomerRepositoryImpl customerRepository = singletonComponent.createCustomerRepository();
                    BasketRepository basketRepository = singletonComponent.basketRepositoryProvider.get();
                    // Static helper that takes the component as an argument, unlike the instance
                    // create methods used elsewhere in this switch.
                    OrderDetailsRepositoryImpl orderDetailsRepository = AppComponentImpl2.createOrderDetailsRepository(singletonComponent);
                    AvailabilityStore availabilityRepository = singletonComponent.productAvailabilityRepositoryProvider.get();
                    return (T) new BasketViewModel(context, attachImagesUseCase, sendOrderUseCase, syncUseCase,
                            customerRepository, basketRepository, orderDetailsRepository, availabilityRepository);
                }

                // Bill-and-replace scanning needs no context, only the customer, basket and
                // barcode repositories; the barcode provider is shared with case 3.
                case 1: {
                    CustomerRepositoryImpl customerRepository = singletonComponent.createCustomerRepository();
                    BasketRepository basketRepository = singletonComponent.basketRepositoryProvider.get();
                    BarcodeRepository barcodeRepository = singletonComponent.barcodeRepositoryProvider.get();
                    return (T) new BillAndReplaceScanViewModel(customerRepository, basketRepository, barcodeRepository);
                }

                // Data sync needs the context and the data sync repository, whose provider also
                // feeds the order history view model in case 7.
                case 2: {
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    DataSyncRepository dataSyncRepository = singletonComponent.dataSyncRepositoryProvider.get();
                    return (T) new DataSyncViewModel(context, dataSyncRepository);
                }

                // Inventory scanning takes two provider-backed repositories and no context.
                case 3: {
                    InventoryRepository inventoryRepository = singletonComponent.inventoryRepositoryProvider.get();
                    BarcodeRepository barcodeRepository = singletonComponent.barcodeRepositoryProvider.get();
                    return (T) new InventoryScanViewModel(inventoryRepository, barcodeRepository);
                }

                // Logout is the only view model here given both the order and the address local
                // sources directly, alongside secure storage and the customer repository.
                case 4: {
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    SecuredStorage securedStorage = singletonComponent.createSecureStorage();
                    OrderLocalSource orderLocalSource = singletonComponent.orderLocalSourceProvider.get();
                    AddressLocalSource addressLocalSource = singletonComponent.addressLocalSourceProvider.get();
                    CustomerRepositoryImpl customerRepository = singletonComponent.createCustomerRepository();
                    return (T) new LogoutViewModel(context, securedStorage, orderLocalSource, addressLocalSource, customerRepository);
                }

                // First of three cases that forward savedStateHandle. It is read from the
                // enclosing ViewModelFactoryImpl2, which got it from the builder, and it is null
                // if the builder never set it.
                case 5: {
                    GetOrderDetailsUseCase getOrderDetailsUseCase = singletonComponent.getOrderDetailsUseCaseProvider.get();
                    OrderDetailsUseCase orderDetailsUseCase = singletonComponent.orderDetailsUseCaseProvider.get();
                    OrderDetailsGrouper cleanupUseCase = singletonComponent.cleanupUseCaseProvider.get();
                    UploadAttachmentsUseCase syncUseCase = singletonComponent.syncUseCaseProvider.get();
                    AttachImagesToOrderUseCase attachImagesUseCase = singletonComponent.attachImagesToOrderUseCaseProvider.get();
                    SavedStateHandle savedStateHandle = viewModelImpl.savedStateHandle;
                    return (T) new OrderDetailsViewModel(getOrderDetailsUseCase, orderDetailsUseCase, cleanupUseCase,
                            syncUseCase, attachImagesUseCase, savedStateHandle);
                }

                case 6: {
                    Object unused = OrderWizardViewModel.Companion;
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    // Reads the same appModule.context field as context. The second read feeds
                    // WizardRepositoryImpl.
                    Context wizardContext = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(wizardContext);
                    ProductLocalSource productLocalSource = singletonComponent.productLocalSourceProvider.get();
                    CustomerRepositoryImpl wizardCustomerRepository = singletonComponent.createCustomerRepository();
                    // The wizard repository gets its own customer repository; a second
                    // createCustomerRepository call on the next line feeds the view model, so the
                    // repository and the view model each hold the result of a separate call.
                    WizardRepositoryImpl wizardRepository = new WizardRepositoryImpl(wizardContext, productLocalSource, wizardCustomerRepository);
                    CustomerRepositoryImpl customerRepository = singletonComponent.createCustomerRepository();
                    BasketRepository basketRepository = singletonComponent.basketRepositoryProvider.get();
                    AvailabilityStore availabilityRepository = singletonComponent.productAvailabilityRepositoryProvider.get();
                    AttachImagesToOrderUseCase attachImagesUseCase = singletonComponent.attachImagesToOrderUseCaseProvider.get();
                    // Second case that forwards the stored handle; the wizard view model also
                    // takes the context read at the start of this case.
                    SavedStateHandle savedStateHandle = viewModelImpl.savedStateHandle;
                    return (T) new OrderWizardViewModel(context, wizardRepository, customerRepository, basketRepository,
                            availabilityRepository, attachImagesUseCase, savedStateHandle);
                }

                // Order history combines its history use case with the image use case and data
                // sync repository providers shared with other cases.
                case 7: {
                    GetOrderHistoryUseCase getOrderHistoryUseCase = singletonComponent.getOrderHistoryUseCaseProvider.get();
                    AttachImagesToOrderUseCase attachImagesUseCase = singletonComponent.attachImagesToOrderUseCaseProvider.get();
                    DataSyncRepository dataSyncRepository = singletonComponent.dataSyncRepositoryProvider.get();
                    return (T) new OrdersHistoryViewModel(getOrderHistoryUseCase, attachImagesUseCase, dataSyncRepository);
                }

                // Needs nothing but the application context, still checked for null first.
                case 8: {
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    return (T) new OverflowDialogViewModel(context);
                }

                // A single use case from its provider is all the problem report view model takes.
                case 9: {
                    ProblemReportUseCase problemReportUseCase = singletonComponent.problemReportUseCaseProvider.get();
                    return (T) new ProblemReportViewModel(problemReportUseCase);
                }

                // Third and last case that forwards savedStateHandle, together with the context
                // and login repository.
                case 10: {
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    LoginRepository loginRepository = singletonComponent.loginRepositoryProvider.get();
                    SavedStateHandle savedStateHandle = viewModelImpl.savedStateHandle;
                    return (T) new QrCodeRequestViewModel(context, loginRepository, savedStateHandle);
                }

                // Address selection mixes a create call for the address repository with
                // provider-backed settings and address local source.
                case 11: {
                    SettingsRepository settingsRepository = singletonComponent.settingsRepositoryProvider.get();
                    AddressRepositoryImpl addressRepository = singletonComponent.createAddressRepository();
                    AddressLocalSource addressLocalSource = singletonComponent.addressLocalSourceProvider.get();
                    return (T) new SelectAddressViewModel(settingsRepository, addressRepository, addressLocalSource);
                }

                // The welcome view model takes the same four dependencies LoginActivity receives
                // in ActivityComponentImpl, secure storage, settings, customer and login
                // repositories, plus the context.
                case 12: {
                    Context context = singletonComponent.appModule.context;
                    Preconditions.checkNotNullFromProvides(context);
                    SettingsRepository settingsRepository = singletonComponent.settingsRepositoryProvider.get();
                    SecuredStorage securedStorage = singletonComponent.createSecureStorage();
                    CustomerRepositoryImpl customerRepository = singletonComponent.createCustomerRepository();
                    LoginRepository loginRepository = singletonComponent.loginRepositoryProvider.get();
                    return (T) new WelcomeViewModel(context, settingsRepository, securedStorage, customerRepository, loginRepository);
                }

                default:
                    // Reached only for an id outside 0 to 12, which this class's constructor never
                    // assigns; the id becomes the error's message.
                    throw new AssertionError(id);
            }
        }
    }
}
