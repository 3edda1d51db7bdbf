/*
 * Builds and holds the app's object graph. During construction, initialize fills each lateinit
 * provider field with a SwitchingProvider whose numeric id selects what its get builds, wrapped so
 * the object is built once and then reused. Objects reach one another only through these fields,
 * so asking for one may build several others on first use. The create methods and the companion
 * build fresh, uncached objects on every call, and the overriding getters hand out cached or fresh
 * objects depending on which of the two they delegate to.
 */
package app.di

import app.AppModule
import db.MedCommerceApi
import db.MedCommerceClient
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.AddressRepositoryImpl
import de.melledor.med.order.data.BarcodeRepositoryImpl
import de.melledor.med.order.data.BasketRepositoryImpl
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.InventoryRepositoryImpl
import de.melledor.med.order.data.LoginRepositoryImpl
import de.melledor.med.order.data.OrderAttachmentsRepositoryImpl
import de.melledor.med.order.data.OrderDetailsRepositoryImpl
import de.melledor.med.order.data.OrderHistoryRepositoryImpl
import de.melledor.med.order.data.ProblemReportRepositoryImpl
import de.melledor.med.order.data.ProductAvailabilityRepositoryImpl
import de.melledor.med.order.data.ProductRepositoryImpl
import de.melledor.med.order.data.SettingsRepositoryImpl
import de.melledor.med.order.data.SharedBasketMerger
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.AttachmentsLocalSource
import de.melledor.med.order.data.local.CurrentInventoryLoader
import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.data_sync.DataSyncStateProvider
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdOAuthRemoteSource
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdTokenAuthenticator
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.GetOrderDetailsUseCase
import de.melledor.med.order.domain.GetOrderHistoryUseCase
import de.melledor.med.order.domain.OrderDetailsGrouper
import de.melledor.med.order.domain.OrderDetailsUseCase
import de.melledor.med.order.domain.ProblemReportUseCase
import de.melledor.med.order.domain.UploadAttachmentsUseCase
import de.melledor.med.order.domain.repository.BasketRepository
import dagger.internal.DoubleCheck
import javax.inject.Provider
import java.util.Collections
import network.OrderBackendApi
import network.OrderBackendClient
import app.report.ReportBuilder
import repository.AvailabilityStore
import repository.DataSyncRepository
import repository.SettingsRepository

/**
 * appModule supplies the context that most constructors in SwitchingProvider and the create
 * methods take.
 */
public class AppComponentImpl2(
  @JvmField public val appModule: AppModule,
) : BaseWorkerComponent() {
  /**
   * Declared before the init block so it is already set when initialize passes it to every
   * SwitchingProvider; Kotlin runs property initializers and init blocks in source order, so
   * moving it below init would hand each provider a null component.
   */
  val self: AppComponentImpl2 = this@AppComponentImpl2

  /**
   * Each provider field is assigned once in initialize; reading one before initialize has run
   * throws UninitializedPropertyAccessException.
   */
  lateinit var customerLocalSourceProvider: Provider<CustomerLocalSource>

  lateinit var defaultPortalManagerProvider: Provider<OrderBackendClient>

  lateinit var apiClientProvider: Provider<MedCommerceApi>

  lateinit var productAvailabilityRepositoryProvider:
      Provider<ProductAvailabilityRepositoryImpl>

  lateinit var settingsRepositoryProvider: Provider<SettingsRepositoryImpl>

  lateinit var orderLocalSourceProvider: Provider<OrderLocalSource>

  lateinit var addressLocalSourceProvider: Provider<AddressLocalSource>

  lateinit var productLocalSourceProvider: Provider<ProductLocalSource>

  lateinit var basketRepositoryProvider: Provider<BasketRepositoryImpl>

  lateinit var sharedBasketMergerProvider: Provider<de.melledor.med.order.data.SharedBasketMerger>

  lateinit var orderBackendApiProvider: Provider<network.OrderBackendApi>

  lateinit var loginRepositoryProvider: Provider<LoginRepositoryImpl>

  /**
   * Filled by id 17, whose branch builds a DataSyncStateProvider; the unchecked cast means the
   * type is only checked where the value is used.
   */
  lateinit var dataSyncRepositoryProvider: Provider<DataSyncRepository>

  /**
   * Id 16 builds an UploadAttachmentsUseCase for this field.
   */
  lateinit var syncUseCaseProvider: Provider<UploadAttachmentsUseCase>

  lateinit var orderAttachmentsRepositoryProvider: Provider<OrderAttachmentsRepositoryImpl>

  lateinit var attachImagesToOrderUseCaseProvider: Provider<AttachImagesToOrderUseCase>

  lateinit var attachmentsLocalSourceProvider: Provider<AttachmentsLocalSource>

  lateinit var getOrderHistoryUseCaseProvider: Provider<GetOrderHistoryUseCase>

  lateinit var problemReportUseCaseProvider: Provider<ProblemReportUseCase>

  /**
   * Id 25 builds a ReportBuilder for this field, which id 24 then passes into
   * ProblemReportRepositoryImpl.
   */
  lateinit var problemReportApiProvider: Provider<ReportBuilder>

  lateinit var barcodeRepositoryProvider: Provider<BarcodeRepositoryImpl>

  lateinit var orderDetailsUseCaseProvider: Provider<OrderDetailsUseCase>

  lateinit var inventoryLocalSourceProvider: Provider<CurrentInventoryLoader>

  lateinit var inventoryRepositoryProvider: Provider<InventoryRepositoryImpl>

  lateinit var getOrderDetailsUseCaseProvider: Provider<GetOrderDetailsUseCase>

  /**
   * Id 21 yields OrderDetailsGrouper, which id 20 passes to GetOrderDetailsUseCase.
   */
  lateinit var cleanupUseCaseProvider: Provider<OrderDetailsGrouper>

  /**
   * Every provider field must be set before any getter, inject or create method reads it, so the
   * wiring runs here in the constructor.
   */
  init {
    initialize()
  }

  @Suppress(
      "UNCHECKED_CAST", "LocalVariableName", "FunctionName", "MemberVisibilityCanBePrivate",
      "RedundantVisibilityModifier"
  )
  /**
   * The order of assignments does not matter, because SwitchingProvider.get only runs when a
   * field's get is first called, and by then every field is set. Each id must match the when
   * branch that builds the field's type; the cast to T is unchecked, so a wrong id shows up as a
   * ClassCastException where the value is used, not here. Dagger's DoubleCheck.provider caches the
   * first result, so each field yields one shared instance for the component's lifetime.
   */
  private fun initialize() {
    this.customerLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 0))
    this.defaultPortalManagerProvider = DoubleCheck.provider(SwitchingProvider(self, 1))
    // apiClientProvider takes id 3 and productAvailabilityRepositoryProvider id 2, so ids do not
    // follow field order; look an id up in the when, not by position.
    this.apiClientProvider = DoubleCheck.provider(SwitchingProvider(self, 3))
    this.productAvailabilityRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 2))
    this.orderLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 4))
    this.addressLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 5))
    this.productLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 6))
    this.sharedBasketMergerProvider = DoubleCheck.provider(SwitchingProvider(self, 8))
    this.basketRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 7))
    this.orderBackendApiProvider = DoubleCheck.provider(SwitchingProvider(self, 9))
    this.settingsRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 10))
    this.loginRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 11))
    this.orderAttachmentsRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 13))
    this.attachImagesToOrderUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 12))
    this.attachmentsLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 14))
    this.barcodeRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 15))
    this.syncUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 16))
    // Unlike the other fields, this one names the SwitchingProvider type explicitly, using id 17.
    this.dataSyncRepositoryProvider =
        DoubleCheck.provider(SwitchingProvider<DataSyncRepository>(self, 17))
    this.inventoryRepositoryProvider = DoubleCheck.provider(SwitchingProvider(self, 18))
    this.inventoryLocalSourceProvider = DoubleCheck.provider(SwitchingProvider(self, 19))
    this.getOrderDetailsUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 20))
    this.cleanupUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 21))
    this.orderDetailsUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 22))
    this.getOrderHistoryUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 23))
    this.problemReportUseCaseProvider = DoubleCheck.provider(SwitchingProvider(self, 24))
    this.problemReportApiProvider = DoubleCheck.provider(SwitchingProvider(self, 25))
  }

  /**
   * Every call builds a new CustomerRepositoryImpl, but all of them share the single cached
   * CustomerLocalSource from id 0.
   */
  @Suppress("FunctionName", "RedundantVisibilityModifier")
  fun createCustomerRepository(): CustomerRepositoryImpl =
      CustomerRepositoryImpl(
          localSource = customerLocalSourceProvider.get(),
      )

  /**
   * Builds a fresh ProductRepositoryImpl on each call, which is also what syncRepository returns;
   * it gets its own new customer repository.
   */
  @Suppress("FunctionName", "RedundantVisibilityModifier")
  fun createInventorySource(): ProductRepositoryImpl = ProductRepositoryImpl(
      context = appModule.context,
      customerRepository = createCustomerRepository(),
      productLocalSource = productLocalSourceProvider.get(),
      medCommerceApi = apiClientProvider.get(),
  )

  /**
   * A new SecuredStorage per call; several branches, such as id 3, call it more than once and so
   * hold separate instances built over the same context.
   */
  @Suppress("FunctionName", "RedundantVisibilityModifier")
  fun createSecureStorage(): SecuredStorage = SecuredStorage(
      context = appModule.context,
  )

  /**
   * Fresh on each call; the basket repository, address local source and both APIs it receives are
   * the shared cached ones, while the customer repository is new.
   */
  @Suppress("FunctionName", "RedundantVisibilityModifier")
  fun createAddressRepository(): AddressRepositoryImpl = AddressRepositoryImpl(
      context = appModule.context,
      customerRepo = createCustomerRepository(),
      basketRepo = basketRepositoryProvider.get(),
      addressLocalSource = addressLocalSourceProvider.get(),
      orderBackendApi = orderBackendApiProvider.get(),
      medCommerceApi = apiClientProvider.get(),
  )

  /**
   * Returns the cached ProductAvailabilityRepositoryImpl from id 2 under the AvailabilityStore
   * type.
   */
  override
  public fun getProductAvailabilityRepository(): AvailabilityStore =
      productAvailabilityRepositoryProvider.get()

  override
  public fun getBasketRepository(): BasketRepository = basketRepositoryProvider.get()

  /**
   * Unlike most getters here, this one and getAddressRepository build a new object on each call.
   */
  override
  public fun syncRepository(): ProductRepositoryImpl = createInventorySource()

  override
  public fun getAddressRepository(): AddressRepositoryImpl = createAddressRepository()

  /**
   * Returns the cached SettingsRepositoryImpl from id 10; the first call also builds the login
   * repository, the backend client and its API.
   */
  override
  public fun orderSync(): SettingsRepository = settingsRepositoryProvider.get()

  override
  public fun getOrderLocalSource(): OrderLocalSource = orderLocalSourceProvider.get()

  override
  /**
   * Builds a new builder on each call, each given this component so it can reach the shared
   * providers.
   */
  public fun retainedComponentBuilder(): RetainedComponentBuilder = RetainedComponentBuilder(self)

  override
  /**
   * Sets the application's customer repository to a fresh instance and its backend manager to the
   * cached OrderBackendClient from id 1, the same client whose api id 9 exposes.
   */
  public fun inject(application: MeditecApplication): Unit {
    application.customerRepo = createCustomerRepository()
    application.orderBackendManager = defaultPortalManagerProvider.get()
  }

  override
  /**
   * Always returns an empty set; Collections.emptySet returns an immutable set, so callers cannot
   * add to it.
   */
  public fun getDisableFragmentGetContextFix(): Set<Boolean> = Collections.emptySet()

  companion object {
    // Static so SwitchingProvider can call it with an explicit component; it builds a new
    // OrderDetailsRepositoryImpl on each call from the cached order, product and API providers
    // plus a fresh customer repository.
    @JvmStatic
    fun createOrderDetailsRepository(component: AppComponentImpl2): OrderDetailsRepositoryImpl =
        OrderDetailsRepositoryImpl(
            context = component.appModule.context,
            orderLocalSource = component.orderLocalSourceProvider.get(),
            productLocalSource = component.productLocalSourceProvider.get(),
            medCommerceApi = component.apiClientProvider.get(),
            customerRepository = component.createCustomerRepository(),
        )
  }

  /**
   * Builds the object for one id each time get is called; caching comes only from the DoubleCheck
   * wrapper in initialize. Reaching other objects through self's provider fields means a first get
   * can build a chain of them; for example, id 7 pulls in ids 4, 5, 3 and 8.
   */
  class SwitchingProvider<T : Any>(
    val self: AppComponentImpl2,
    val id: Int,
  ) : Provider<T> {
    public override fun `get`(): T {
      // Ids 0 to 25 each have a branch; any other id throws an AssertionError carrying the id.
      val result = when (id) {
        0 -> CustomerLocalSource() as T
        // The client reads the shared customer local source but gets its own SecuredStorage.
        1 -> OrderBackendClient(
            context = self.appModule.context,
            customerLocalSource = self.customerLocalSourceProvider.get(),
            storage = self.createSecureStorage(),
        ) as T
        2 -> ProductAvailabilityRepositoryImpl(
            commerceApi = self.apiClientProvider.get(),
            customerRepository = self.createCustomerRepository(),
            orderLocalSource = self.orderLocalSourceProvider.get(),
        ) as T
        // The component keeps only the api of this MedCommerceClient. The client, the token
        // authenticator and the OAuth source each get their own SecuredStorage, three in all.
        3 -> MedCommerceClient(
            context = self.appModule.context,
            secureStorage = self.createSecureStorage(),
            authenticator = MelledorIdTokenAuthenticator(
                secureStorage = self.createSecureStorage(),
                oAuthRemoteSource = MelledorIdOAuthRemoteSource(
                    context = self.appModule.context,
                    secureStore = self.createSecureStorage(),
                ),
            ),
        ).api as T
        // Needs the address local source, so the first request for id 4 also builds id 5.
        4 -> OrderLocalSource(
            addressLocalSource = self.addressLocalSourceProvider.get(),
        ) as T
        5 -> AddressLocalSource() as T
        // ProductLocalSource is used as a value rather than constructed, so this branch hands out
        // that same value each time.
        6 -> ProductLocalSource as T
        // Depends on id 8, which itself reads ids 5, 6, 4 and 3, so building the basket repository
        // first builds the merger.
        7 -> BasketRepositoryImpl(
            context = self.appModule.context,
            orderLocalSource = self.orderLocalSourceProvider.get(),
            medCommerceApi = self.apiClientProvider.get(),
            customerRepository = self.createCustomerRepository(),
            addressLocalSource = self.addressLocalSourceProvider.get(),
            sharedBasketMerger = self.sharedBasketMergerProvider.get(),
        ) as T
        8 -> SharedBasketMerger(
            addressLocalSource = self.addressLocalSourceProvider.get(),
            productLocalSource = self.productLocalSourceProvider.get(),
            orderLocalSource = self.orderLocalSourceProvider.get(),
            customerRepositoryImpl = self.createCustomerRepository(),
            medCommerceApi = self.apiClientProvider.get(),
        ) as T
        // Takes the api from the cached OrderBackendClient of id 1, so every user of
        // orderBackendApiProvider shares that client's API.
        9 -> self.defaultPortalManagerProvider.get().api as T
        // Its securePreferences is a new SecuredStorage, separate from the ones inside the login
        // repository and the backend client.
        10 -> SettingsRepositoryImpl(
            context = self.appModule.context,
            orderBackendApi = self.orderBackendApiProvider.get(),
            customerRepository = self.createCustomerRepository(),
            addressLocalSource = self.addressLocalSourceProvider.get(),
            securePreferences = self.createSecureStorage(),
            customerLocalSource = self.customerLocalSourceProvider.get(),
            loginRepository = self.loginRepositoryProvider.get(),
        ) as T
        // Builds its own OAuth remote source, separate from the one inside id 3's authenticator,
        // and reuses the cached backend client from id 1.
        11 -> LoginRepositoryImpl(
            context = self.appModule.context,
            secureStorage = self.createSecureStorage(),
            defaultPortalManager = self.defaultPortalManagerProvider.get(),
            melledorIdSource = MelledorIdOAuthRemoteSource(
                context = self.appModule.context,
                secureStore = self.createSecureStorage(),
            ),
        ) as T
        // Id 12 and id 16 both receive the single cached attachments repository built by id 13.
        12 -> AttachImagesToOrderUseCase(
            context = self.appModule.context,
            attachmentsRepository = self.orderAttachmentsRepositoryProvider.get(),
        ) as T
        13 -> OrderAttachmentsRepositoryImpl(
            context = self.appModule.context,
            localSource = self.attachmentsLocalSourceProvider.get(),
            orderBackendApi = self.orderBackendApiProvider.get(),
        ) as T
        // Same pattern as id 6: the AttachmentsLocalSource value is returned, not constructed.
        14 -> AttachmentsLocalSource as T
        15 -> BarcodeRepositoryImpl(
            productLocalSource = self.productLocalSourceProvider.get(),
            customerRepository = self.createCustomerRepository(),
        ) as T
        16 -> UploadAttachmentsUseCase(
            context = self.appModule.context,
            attachmentsRepository = self.orderAttachmentsRepositoryProvider.get(),
            customerRepository = self.createCustomerRepository(),
        ) as T
        // Returned under dataSyncRepositoryProvider's DataSyncRepository type through the
        // unchecked cast.
        17 -> DataSyncStateProvider(
            self.appModule.context,
        ) as T
        // Reads id 19, so the first request builds the loader before the repository.
        18 -> InventoryRepositoryImpl(
            inventoryLocalSource = self.inventoryLocalSourceProvider.get(),
        ) as T
        19 -> CurrentInventoryLoader() as T
        // Builds its own OrderDetailsRepositoryImpl inline with the same arguments as
        // createOrderDetailsRepository, so it is not shared with the one in id 22.
        20 -> GetOrderDetailsUseCase(
            orderDetailsRepository = OrderDetailsRepositoryImpl(
                context = self.appModule.context,
                orderLocalSource = self.orderLocalSourceProvider.get(),
                productLocalSource = self.productLocalSourceProvider.get(),
                medCommerceApi = self.apiClientProvider.get(),
                customerRepository = self.createCustomerRepository(),
            ),
            orderGroupedUseCase = self.cleanupUseCaseProvider.get(),
        ) as T
        21 -> {
          // The repository is built but not passed to the grouper.
          createOrderDetailsRepository(self)
          OrderDetailsGrouper as T
        }
        // Like id 20, this branch gets a private OrderDetailsRepositoryImpl.
        22 -> OrderDetailsUseCase(
            OrderDetailsRepositoryImpl(
                context = self.appModule.context,
                orderLocalSource = self.orderLocalSourceProvider.get(),
                productLocalSource = self.productLocalSourceProvider.get(),
                medCommerceApi = self.apiClientProvider.get(),
                customerRepository = self.createCustomerRepository(),
            ),
        ) as T
        // The history repository receives the cached commerce API as orders and the cached order
        // local source as orderDao.
        23 -> GetOrderHistoryUseCase(
            orderHistoryRepository = OrderHistoryRepositoryImpl(
                appContext = self.appModule.context,
                orders = self.apiClientProvider.get(),
                orderDao = self.orderLocalSourceProvider.get(),
            ),
            customerRepository = self.createCustomerRepository(),
        ) as T
        // The repository gets the cached ReportBuilder from id 25, so the first build of id 24
        // also builds id 25 and, through it, ids 9 and 1.
        24 -> ProblemReportUseCase(
            ProblemReportRepositoryImpl(
                settings = self.problemReportApiProvider.get(),
                customerDao = self.customerLocalSourceProvider.get(),
            ),
        ) as T
        // settings is assigned after construction, inside apply, and before the builder is
        // returned.
        25 -> ReportBuilder().apply {
            // The backend API from id 9, so the first ReportBuilder build also builds the
            // OrderBackendClient of id 1.
            settings = self.orderBackendApiProvider.get()
        } as T
        else -> throw AssertionError(id)
      }
      return result
    }
  }
}
