/*
 * Drives an order wizard where the user either narrows a lens down by model, sphere or spherical
 * equivalent, cylinder and variant, or picks a consumable product, and turns the result into an
 * OrderItem with a summary, a detail view and an availability check. State reaches the UI through
 * LiveData: wizardState for the selection steps, productSummaryState and detailState for the
 * resolved product, and navigationState for the forward control. Construction reads
 * ORDER_ITEM_ID_TAG and either starts an empty lens wizard or edits an existing OrderItem. Picking
 * a sphere or cylinder value clears the later steps and availability, then recomputes the allowed
 * values from productInfo, auto-selecting when only one remains. A complete selection flows
 * through refreshProductSelection into applyProductItem and loadAvailability, whose running
 * request is tracked in availabilityJob so a newer request or a reset cancels it.
 */
package de.melledor.med.order.ui.wizard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melledor.med.mobilescanner.order.OrderSelectionListener
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.WizardRepositoryImpl
import de.melledor.med.order.data.local.db_entities.Module
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.data.local.db_entities.Product
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.repository.BasketRepository
import de.melledor.med.order.ui.wizard.view_model.AttachmentViewModel
import de.melledor.med.order.ui.wizard.view_model.LensesSelectionType
import de.melledor.med.order.ui.wizard.view_model.WizardValueInputType
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel
import de.melledor.med.order.ui.wizard.view_model.LensSelectionModel
import de.melledor.med.order.ui.wizard.view_model.ProductSummaryModel
import de.melledor.med.order.ui.basket.BasketUiState
import repository.AvailabilityStore
import ui.AnalyticsHelper
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class OrderWizardViewModel(
    internal val context: Context,
    internal val orderRepository: WizardRepositoryImpl,
    internal val customerRepository: CustomerRepositoryImpl,
    internal val basketRepository: BasketRepository,
    internal val availabilityRepository: AvailabilityStore,
    attachImagesToOrderUseCase: AttachImagesToOrderUseCase,
    savedStateHandle: SavedStateHandle
) : ViewModel(), OrderSelectionListener {
    internal val tag = OrderWizardViewModel::class.java.simpleName
    /**
     * Assigned once in init: WIZARD when no order item id was passed, EDIT otherwise. It decides
     * whether applyProductItem reuses orderItem and which ToggleState updateNavigationState emits.
     */
    internal val screenMode: ScreenMode
    /**
     * Receives this view model's viewModelScope together with the use case for attaching images.
     */
    internal val attachmentViewModel = AttachmentViewModel(viewModelScope, attachImagesToOrderUseCase)
    /**
     * Must be assigned before onOrderSelected runs, and every onValueSelected call reaches
     * onOrderSelected. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var screenName: String

    private val _wizardState = MutableLiveData<WizardSelection>(WizardSelection.Idle)
    private val _detailState = MutableLiveData<VisibilityState>(VisibilityState.Hidden)
    private val _productSummaryState = MutableLiveData<ProductSummaryState>(ProductSummaryState.Hidden)
    /**
     * Starts as the wizard-style toggle with no item ready; updateNavigationState replaces it
     * whenever isItemReady changes.
     */
    private val _navigationState = MutableLiveData<ToggleState>(ToggleState.ToggleStateOn(false))
    /**
     * Defaults to an amount of 1. loadAvailability reads it with !! and later compares it with the
     * quantity the request was started for.
     */
    private val _amount = MutableLiveData<Int>(1)
    private val _isLoading = MutableLiveData<Boolean>(false)
    /**
     * wizardState, productSummaryState, amount and isLoading are exposed as MutableLiveData, so
     * observers can write them too; detailState and navigationState are read-only.
     */
    val wizardState: MutableLiveData<WizardSelection> get() = _wizardState
    val detailState: LiveData<VisibilityState> get() = _detailState
    val productSummaryState: MutableLiveData<ProductSummaryState> get() = _productSummaryState
    val navigationState: LiveData<ToggleState> get() = _navigationState
    val amount: MutableLiveData<Int> get() = _amount
    val isLoading: MutableLiveData<Boolean> get() = _isLoading

    var orderItem: OrderItem = OrderItem()
    /**
     * Alias for orderItem: reads and writes go straight to that field.
     */
    var currentOrderItem: OrderItem
        get() = orderItem
        set(value) { orderItem = value }
    var isSpherePreferred: Boolean = true
    var showAvailability: Boolean = false


    /**
     * Holds the running availability coroutine, the product id and quantity it was started for,
     * and the loaded result. Null means no check is pending or the last one was reset.
     */
    internal var availabilityJob: AvailabilityCheckState? = null

    var productSelection: ConsSelectionModel = ConsSelectionModel(
        product = null,
        productItem = null
    )

    /**
     * Replaced as a whole on a model change or a mode switch; otherwise mutated in place and
     * re-posted as LensSelected.
     */
    var wizardInput: LensSelectionModel = WizardStateFactory.createEmptyWizardState()

    /**
     * Set by onModelSelected and cleared by setProductTypeMode.
     */
    @JvmField var selectionMade = false
    /**
     * Every init branch assigns this synchronously, so productTypeMode can be read right after
     * construction.
     */
    private lateinit var selectedProductTypeMode: ProductTypeMode
    /**
     * True after showOrderItemDetail and false after resetAvailability; the value is copied into
     * navigationState.
     */
    var isItemReady: Boolean = false

    val availabilityFlow = MutableLiveData<SavingToBasket?>(null)

    init {
        // A missing key is treated the same as -1L, which means a fresh wizard.
        val orderItemId = savedStateHandle.get<Long>("ORDER_ITEM_ID_TAG") ?: -1L
        if (orderItemId == -1L) {
            // No order item preset -> default wizard mode
            screenMode = ScreenMode.WIZARD
            // A fresh wizard always opens in lens mode with an empty selection already posted as
            // LensSelected.
            selectedProductTypeMode = ProductTypeMode.LENS
            wizardInput = WizardStateFactory.createEmptyWizardState()
            productSelection = ConsSelectionModel(null, null)
            _wizardState.value = WizardSelection.LensSelected(
                data = WizardStateFactory.createEmptyWizardState()
            )


        } else {
            screenMode = ScreenMode.EDIT
            // Runs before the item is loaded, so the EDIT toggle starts as ToggleStateOff(false).
            updateNavigationState()
            val item = OrderItem.getById(orderItemId)
            // The id must resolve to an OrderItem; a null result throws here.
            item!!.let { existingItem ->
                orderItem = existingItem
                // The amount field mirrors the stored amount so availability checks use it.
                _amount.value = existingItem.amount

                // applyProductItem marks the items it builds as PREMIUM. Those items have their
                // lens or consumable selection restored asynchronously, while any other module is
                // shown directly as a scanned item.
                if (orderItem.module == Module.PREMIUM) {
                    if (orderItem.isLensType) {
                        selectedProductTypeMode = ProductTypeMode.LENS
                        viewModelScope.launch {
                            applyStateForExistingOrderLens(this@OrderWizardViewModel)
                        }
                    } else {
                        selectedProductTypeMode = ProductTypeMode.CONS
                        viewModelScope.launch {
                            applyStateForExistingOrderCons(this@OrderWizardViewModel)
                        }
                    }

                } else {
                    selectedProductTypeMode =
                        if (orderItem.isLensType) ProductTypeMode.LENS else ProductTypeMode.CONS
                    _wizardState.value = WizardSelection.ScannedItem(orderItem)
                    val productSummary = ProductSummaryModel(
                        name = orderItem.name,
                        ean = orderItem.ean,
                        serial = orderItem.serial,
                        diopter = orderItem.diopter,
                        spherical = orderItem.spherical,
                        cylinder = orderItem.cylinder,
                        isLensType = orderItem.isLensType
                    )
                    // Shows the summary immediately, with a Loading availability only when
                    // availability display is on.
                    _productSummaryState.postValue(ProductSummaryState.Visible(
                        productSummary = productSummary,
                        availability = if (showAvailability) BasketUiState.Loading else null
                    ))
                    // Passes the item id, so the repository looks the availability up for this
                    // existing item.
                    loadAvailabilityForOrderItem()
                    showOrderItemDetail()
                }
                // Attachments are loaded only when the attachment view model has them enabled.
                if (attachmentViewModel.attachmentsEnabled) {
                    attachmentViewModel.loadAttachmentsForExistingOrder(orderItem)
                }
            }
        }
        // Read from the shared preferences file named after the package; the default is true.
        isSpherePreferred = context.getSharedPreferences(
            context.packageName,
            Context.MODE_PRIVATE
        )
            .getBoolean("is_sphere_preferred", true)
        // Launched in both modes, after any branch-specific restore coroutine has been launched.
        viewModelScope.launch {
            loadInitialState(this@OrderWizardViewModel)
        }
    }


    // -----------------------------
    // Hilfsfunktionen
    // -----------------------------

   private fun autoSelectSingleValue(type: WizardValueInputType, values: List<String>) {
        // Only an exactly one-element list triggers a selection, which cascades into the next
        // step. For example, a cylinder list of ["-0.75"] selects that cylinder and then loads the
        // variants.
        if (values.size == 1) {
            onValueSelected(type, values.first())
        }
    }


    /**
     * Consumable path. A null productItem hides the summary and detail and cancels availability,
     * and ConsSelected is posted in both cases.
     */
    fun onProductChosen(product: Product?, productItem: ProductItem?) {
        productSelection = ConsSelectionModel(product, productItem)
        if (productItem != null) {
            productItem.prefetchAttributes()
            applyProductItem(productItem = productItem)
            _productSummaryState.value =
                ProductSummaryState.Visible(
                    productSummary = ProductSummaryModel(productItem.name, null, null, null, null, null, false),
                    availability = if (showAvailability) BasketUiState.Loading else null
                )

            // Availability uses the amount currently entered, not the item's stored amount.
            loadAvailability(productItem.materialNr, _amount.value!!)
        } else {
            resetAvailability()
        }
        _wizardState.value = WizardSelection.ConsSelected(productSelection)
    }

    /**
     * Switches between sphere and spherical-equivalent input. When sphere or SE, cylinder and the
     * alternate field are all set, the two values swap and the product stays selected. Example:
     * sphere -2.0 with cylinder -1.0 has an alternate of -2.5, so switching to SE makes
     * sphericalSe -2.5 and the alternate -2.0.
     */
    fun onLensesTypeSelected(selectionType: LensesSelectionType) {
        wizardInput.apply {
            sphereSeSelectorType = selectionType

            if (sphericalSe != null && cylinder != null && sphericalSeAltField != null) {
                val swap = sphericalSe
                sphericalSe = sphericalSeAltField
                sphericalSeAltField = swap
                refreshProductSelection()
            } else {
                // An incomplete selection cannot be converted, so every lens value is cleared and
                // the first list is reloaded for the new input type.
                sphericalSe = null
                sphericalSeAltField = null
                cylinder = null
                variant = ""
                sphericalSeEnabled = false
                cylinderEnabled = false
                variantEnabled = false
                resetAvailability()

                val list: List<String>
                val valueInputType: WizardValueInputType
                // SE mode offers the spherical values list and sphere mode offers the sphere
                // values list. The input field is enabled only when its list is non-empty.
                if (isSeSelected()) {
                    list = productInfo!!.getSphericalValues()
                    sphericalSeEnabled = list.isNotEmpty()
                    sphericalValues = list
                    valueInputType = WizardValueInputType.SPHERICAL
                } else {
                    list = productInfo!!.getSphereValues()
                    sphericalSeEnabled = list.isNotEmpty()
                    sphereValues = list
                    valueInputType = WizardValueInputType.SPHERE
                }
                autoSelectSingleValue(valueInputType, list)
                _wizardState.value = WizardSelection.LensSelected(wizardInput)
            }
        }
        // Posted again after either branch, so observers always see the updated selector type.
        _wizardState.value = WizardSelection.LensSelected(wizardInput)
    }


    /**
     * Changing mode discards the order item, both selections, the attachments and the amount.
     * Choosing the mode that is already active changes nothing.
     */
    fun setProductTypeMode(newMode: ProductTypeMode) {
        if (selectedProductTypeMode != newMode) {
            orderItem = OrderItem()
            productSelection = ConsSelectionModel(null, null)
            wizardInput = WizardStateFactory.createEmptyWizardState()
            selectionMade = false
            // The path list is cleared in place and then handed back so the attachment view model
            // publishes the empty list.
            val attachmentPaths = attachmentViewModel.attachmentPaths
            attachmentPaths.clear()
            attachmentViewModel.updateAttachments(attachmentPaths)
            _wizardState.value =
                if (newMode == ProductTypeMode.LENS) WizardSelection.LensSelected(wizardInput)
                else WizardSelection.ConsSelected(productSelection)
            _amount.value = 1
            resetAvailability()
        }
        selectedProductTypeMode = newMode
    }

    /**
     * Logs a Firebase event with customer parameters, the item's tracker info, the label and
     * screenName as item_category. A null event throws at logEvent.
     */
    override fun onOrderSelected(event: String?, label: String) {
        val analytics = MeditecApplication.ServiceLocator.firebaseTracking
        val category = screenName
        val additionalInfo = orderItem.getInfoForTracker()
        // Assumes the tracking service's repository is a CustomerRepositoryImpl; any other
        // implementation fails the cast.
        val customer = (analytics.customerRepository as CustomerRepositoryImpl).getCustomerModel()
        val bundle = Bundle()
        customer?.let { analytics.addCustomerParams(bundle, it) }
        AnalyticsHelper.putParam("additional", additionalInfo, bundle)
        bundle.putString("label", label)
        bundle.putString("item_category", category)
        analytics.firebaseAnalytics.logEvent(event!!, bundle)
    }

    /**
     * Requires productInfo and sphericalSe to be set, while cylinder and variant may be null or
     * empty. A match builds the order item, summary and availability check; no match hides
     * everything through resetAvailability.
     */
    fun refreshProductSelection() {
        val productItem = wizardInput.productInfo!!.findMatchingProductItem(
            selectedSphereSe = wizardInput.isSeSelected(),
            sphericalOrSeValue = wizardInput.sphericalSe!!,
            cylinderValue = wizardInput.cylinder,
            selectedVariantValue = wizardInput.variant
        )
        if (productItem != null) {
            productItem.prefetchAttributes()
            applyProductItem(productItem)
            val summary = ProductSummaryModel(
                name = productItem.product.name,
                ean = productItem.ean,
                serial = null,
                diopter = productItem.diopter,
                spherical = productItem.spherical,
                cylinder = if (wizardInput.showCylinderLayout ) productItem.cylinder else null,
                isLensType = true

            )
            _productSummaryState.value =
                ProductSummaryState.Visible(
                    productSummary = summary,
                    availability = if (showAvailability) BasketUiState.Loading else null
                )

            loadAvailability(productItem.materialNr, _amount.value!!)
        } else {
            resetAvailability()
        }
        _wizardState.value = WizardSelection.LensSelected(wizardInput)
    }

    val productTypeMode: ProductTypeMode
        get() = selectedProductTypeMode

    fun loadAvailability(
        productId: String,
        amount: Int,
        orderItemId: Long? = null
    ) {
        // With availability display off, no request is made and availabilityJob is left untouched.
        if(!showAvailability) return
        // Cancels the previous request so an older response cannot overwrite a newer one.
        availabilityJob?.availabilityCheckJob?.cancel()
        val job = viewModelScope.launch {
            (_productSummaryState.value as? ProductSummaryState.Visible)?.let { visibleModel ->
                _productSummaryState.postValue(visibleModel.copy(availability = BasketUiState.Loading))
            }
            // existing order items are looked up by their id with a maximum age of one hour
            val availability = if (orderItemId != null) {
                // Items are looked up by id with a cutoff of now minus 3,600,000 ms.
                availabilityRepository.getProductAvailability(orderItemId, productId, amount, System.currentTimeMillis() - 1L * 60 * 60 * 1000)
            } else availabilityRepository.loadAvailabilityForProduct(productId, amount)
            // Throws CancellationException if this job was cancelled during the lookup, so a
            // cancelled request never writes state.
            coroutineContext.ensureActive()

            availabilityJob?.let { // null once the availability was reset
                // The result is applied only if the amount and the order item's material number
                // still match the tracked request. If the amount changed from 1 to 3 while
                // loading, the response is dropped.
                if(_amount.value!! == it.quantity && orderItem.materialNr == it.productId) {
                    // A null repository result is shown as Empty rather than Loaded.
                    val uiState: BasketUiState = if(availability != null) BasketUiState.Loaded(data = availability) else BasketUiState.Empty
                    // Keeps the same job and key and stores the loaded result.
                    availabilityJob =  AvailabilityCheckState(
                        availabilityCheckJob = it.availabilityCheckJob,
                        productId = it.productId,
                        quantity = it.quantity,
                        availability = uiState)
                    (_productSummaryState.value as? ProductSummaryState.Visible)?.let { visibleModel ->
                        _productSummaryState.postValue(visibleModel.copy(availability = uiState))
                    }
                }
            }
        }
        // Recorded with no result yet; the coroutine fills the result in when it matches.
        availabilityJob = AvailabilityCheckState(job, productId, amount, null)
    }

    fun loadAvailabilityForOrderItem() {
        // Uses the item's stored amount and id instead of the amount field.
        loadAvailability(orderItem.materialNr, orderItem.amount, orderItem.id)
    }
    /**
     * Requires sphericalSe, and uses cylinder only when present.
     */
    fun updateVariants() {
        val valuesForVariants = wizardInput.productInfo!!.getVariantValues(
            spherical = wizardInput.sphericalSe!!,
            sphereSeSelected = wizardInput.isSeSelected(),
            cylinder = wizardInput.cylinder
        )
        // The current variant is checked against the previous variantValues before the new list
        // replaces them; when it is not found, the variant and availability are cleared.
        if (wizardInput.variantValues?.contains(wizardInput.variant) != true) {
            wizardInput.variant = ""
            resetAvailability()
        }
        wizardInput.variantEnabled = true
        wizardInput.variantValues = valuesForVariants
        autoSelectSingleValue(WizardValueInputType.VARIANT, valuesForVariants)
        _wizardState.value = WizardSelection.LensSelected(wizardInput)
    }

    // -----------------------------
    // Auswahl-Handler
    // -----------------------------
    fun onModelSelected(selectedModelName: String) {
        // Set even when the same model is chosen again.
        selectionMade = true
        // Choosing the current model again changes nothing. A new model replaces the whole lens
        // selection and loads its product data asynchronously.
        if (selectedModelName != wizardInput.modelName) {
            wizardInput = LensSelectionModel(
                modelName = selectedModelName,
                showLensFields = true
            )
            _wizardState.value = WizardSelection.LensSelected(wizardInput)
            viewModelScope.launch {
                loadLensProduct(this@OrderWizardViewModel, selectedModelName)
            }
        }

    }

    fun onValueSelected(type: WizardValueInputType, newValue: String) {
        // Empty input is ignored, so clearing a field does not reset the later steps.
        if (TextUtils.isEmpty(newValue)) return
        wizardInput.apply {
            when (type) {
                WizardValueInputType.SPHERE,
                WizardValueInputType.SPHERICAL -> {
                    sphericalSe = newValue.toFloatOrNull()
                    cylinder = null
                    variant = ""

                    variantValues = null
                    variantEnabled = false
                    resetAvailability()

                    // The cylinder options depend on the chosen value and on whether it counts as
                    // sphere or SE.
                    val values = productInfo!!.getCylinderValues(
                        sphericalOrSeValue = sphericalSe!!,
                        sphereSeSelected = isSeSelected()
                    )

                    if (values.contains(cylinder?.toString()) != true) {
                        cylinder = null
                        sphericalSeAltField = null
                    }

                    // With no cylinder options the lens has no cylinder step, so the variants are
                    // loaded straight away.
                    if (values.isNotEmpty()) {
                        cylinderEnabled = true
                        autoSelectSingleValue(WizardValueInputType.CYLINDER, values = values)
                    } else {
                        cylinderEnabled = false
                        cylinder = null
                        sphericalSeAltField = null
                        updateVariants()
                    }
                    cylinderValues = values
                    _wizardState.value = WizardSelection.LensSelected(wizardInput)
                    // The tracking label reads, for example, "Spherical -2.5" in SE mode or
                    // "Diopter -2.0" in sphere mode.
                    val valueTypeLabel = if (isSeSelected()) "Spherical" else "Diopter"
                    onOrderSelected("Select", valueTypeLabel + " " + newValue)
                }

                WizardValueInputType.CYLINDER -> {
                    // A new cylinder clears the variant and reloads the variant list for this
                    // sphere and cylinder pair.
                    cylinder = newValue.toFloatOrNull()
                    variant = ""
                    resetAvailability()
                    updateVariants()
                    onOrderSelected("Select", "Cylinder $newValue")
                }

                WizardValueInputType.VARIANT -> {
                    // The variant is the last step and triggers the product lookup.
                    variant = newValue
                    refreshProductSelection()
                    onOrderSelected("Select", "Variant $newValue")
                }
            }
            // The alternate field holds the other representation, offset by half the cylinder.
            // With sphere -2.0 and cylinder -1.0 in sphere mode it is -2.0 + -0.5 = -2.5; in SE
            // mode, -2.5 gives back -2.5 - (-0.5) = -2.0.
            if (sphericalSe != null) {
                if (cylinder != null) {
                    try {
                        val spherical = sphericalSe!!
                        val cyl = cylinder!!
                        val sphereSeSelected = isSeSelected()
                        val value = cyl / 2.0f
                        sphericalSeAltField =
                            if (sphereSeSelected) spherical - value else value + spherical
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Marks the item ready, shows its detail and refreshes the navigation toggle.
     */
    fun showOrderItemDetail() {
        _detailState.value = VisibilityState.Visible(orderItem)
        isItemReady = true
        updateNavigationState()
    }

    fun applyProductItem(productItem: ProductItem) {
        // EDIT keeps the existing item and its position; WIZARD builds a new item and appends it
        // after the current order's items, so an order with 3 items gives position 4.
        orderItem = (if (screenMode == ScreenMode.EDIT) orderItem else OrderItem()).apply {
            name = productItem.name
            ean = productItem.ean
            materialNr = productItem.materialNr
            spherical = productItem.spherical
            diopter = productItem.diopter
            cylinder = productItem.cylinder
            order = Order.getCurrentOrder()
            position = if (screenMode == ScreenMode.EDIT) position else order.itemsCount + 1
            isReplacement = true
            module = Module.PREMIUM
        }
        showOrderItemDetail()

    }

    /**
     * Hides the summary and detail and clears readiness. Nulling availabilityJob makes any
     * in-flight result skip its update.
     */
    fun resetAvailability() {
        isItemReady = false
        updateNavigationState()
        _productSummaryState.value = ProductSummaryState.Hidden
        _detailState.value = VisibilityState.Hidden
        availabilityJob?.availabilityCheckJob?.cancel()
        availabilityJob = null
    }

    object WizardStateFactory {
        fun createEmptyWizardState() = LensSelectionModel()
    }

    /**
     * Amount choices offered to the UI, from "1" to "9".
     */
    companion object {
        // amount choices "1" to "9"
        val amountValues = (1..9).toList().map { it.toString() }
    }

    /**
     * EDIT uses the Off variant and the wizard uses the On variant; both carry whether an item is
     * ready.
     */
    fun updateNavigationState() {
        _navigationState.value = if (screenMode == ScreenMode.EDIT) {
            ToggleState.ToggleStateOff(isItemReady)
        } else {
            ToggleState.ToggleStateOn(isItemReady)
        }
    }
}
