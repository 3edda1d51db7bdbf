package de.melledor.med.order.ui.wizard

import android.content.Context

import androidx.core.content.edit
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import de.melledor.med.mobilescanner.order.OptionalOrderInfo
import de.melledor.med.mobilescanner.order.wizard.ProductInfo
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.OrderItemAddType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.repository.BasketRepository
import de.melledor.med.order.sync.availability.AvailabilityCheckWorker
import de.melledor.med.order.sync.shared_basket.AddItemToSharedBasketWorker
import de.melledor.med.order.sync.shared_basket.BasketSyncConstraints
import de.melledor.med.order.ui.basket.BasketUiState

internal suspend fun OrderWizardViewModel.saveToTheBasket(
    sterility: Sterility,
    isReplacement: Boolean,
    info: OptionalOrderInfo,
) {
    // Blocks navigation while the save runs; every exit path below sets isItemReady and refreshes
    // navigation again.
    isItemReady = false
    updateNavigationState()

    with(currentOrderItem) {
        setSterility(sterility)
        this.isReplacement = isReplacement
        patientName = info.patientName
        setEye(info.eyeSide)
        setPatientType(info.patientType)
        setTherapy(info.therapyType)
        comment = info.comment
        // amount must hold a value here; a null value throws before anything is saved.
        this.amount = this@saveToTheBasket.amount.value!!
    }

    // Expects the concrete CustomerRepositoryImpl. Customers not on the default data source keep
    // the item local only and never reach the shared basket.
    if (!(customerRepository as CustomerRepositoryImpl).getCachedCustomerModel().usesDefaultDataSource) {
        // The item is only saved locally
        currentOrderItem.save()
    } else if (screenMode == ScreenMode.WIZARD) {
        // Wizard mode, save locally and let background sync handle it
        currentOrderItem.save()

        // Use WorkManager for background sync
        val workData = androidx.work.Data.Builder()
            .putLong("addedItemLocalId", currentOrderItem.id)
            .build()

        // save() runs first so the id passed to the worker refers to the stored row. Under APPEND,
        // requests with this unique name run one after another, and a failed or cancelled
        // predecessor also fails the ones appended after it.
        val workRequest =
            OneTimeWorkRequest.Builder(AddItemToSharedBasketWorker::class.java).setConstraints(
                BasketSyncConstraints.defaultConstraints
            ).setInputData(workData).build()

        // Use APPEND policy to queue up multiple requests
        WorkManager.getInstance(MeditecApplication.ServiceLocator.instance.applicationContext).enqueueUniqueWork(
                "AddItemToSharedBasketWorker",
                ExistingWorkPolicy.APPEND,
                listOf(workRequest)
            )
    } else {
        // Outside the wizard, use direct API calls
        isLoading.value = true

        // Show loading indicator while adding to basket

        // Add item to basket
        val shipToAddressId = currentOrderItem.order.billingAddress.addressId
        
        // Add to basket and check success/failure
        val updateResult = basketRepository.updateItemOrAddNew(currentOrderItem, shipToAddressId)
        // Only SUCCESS counts; any other result is treated as a failure.
        val success = (updateResult == BasketRepository.UpdateResult.SUCCESS)
        
        if (success) {
            // Item added successfully to basket, save to local DB
            currentOrderItem.save()

        } else {
            // Basket operation failed
            isLoading.value = false
            availabilityFlow.value = SavingToBasket.Fail
            // The early return skips the basket refresh, attachments and availability, and leaves
            // the item ready so the user can try again.
            isItemReady = true // Mark item as ready for user to try again
            updateNavigationState() // Update navigation to allow user to try again
            return
        }
    }

    // Handle availability check if needed
    if (showAvailability) {
        // Stops any check still running so it cannot write a result after this save.
        availabilityJob?.availabilityCheckJob?.cancel()
        
        // Get cached availability data if it matches current product and quantity
        val cachedAvailability = availabilityJob.let {
            // A cached result is reused only if it is Loaded and was fetched for this exact
            // material number and amount; changing the quantity forces a new check.
            if (it != null && it.availability is BasketUiState.Loaded &&
                it.productId == currentOrderItem.materialNr &&
                it.quantity == currentOrderItem.amount
            ) it.availability.data else null
        }
        
        // A wizard item is stored locally, so a cached result is saved directly or the worker
        // fetches one later.
        if (screenMode == ScreenMode.WIZARD) {
            if (cachedAvailability != null) {
                // we already have availability info, just save it if in wizard since it's a local item
                availabilityRepository.saveProductAvailability(currentOrderItem.id, cachedAvailability)
            } else {
                // Schedule availability check for the new item
                val availabilityWorkData = androidx.work.Data.Builder()
                    .putLong("orderItemLocalId", currentOrderItem.id)
                    .build()

                // Unlike the add-item request, this check has no constraints and can start right
                // away.
                val availabilityWorkRequest = OneTimeWorkRequest.Builder(
                    AvailabilityCheckWorker::class.java
                ).setInputData(availabilityWorkData).build()

                WorkManager.getInstance(MeditecApplication.ServiceLocator.instance.applicationContext)
                    .enqueueUniqueWork(
                        "AvailabilityCheckWorker",
                        ExistingWorkPolicy.APPEND,
                        listOf(availabilityWorkRequest)
                    )
            }
        } else {
            // Save the cached availability info, which may be null
            availabilityRepository.saveProductAvailability(currentOrderItem.id, cachedAvailability)
        }
    }

    // Refresh the basket to ensure our items are up-to-date
    basketRepository.refreshBasket()

    onOrderSelected("Add Product", "Product Number")
    onOrderSelected("Show Info", "Add Product (Success)")

    // Save any attachments associated with this order item
    val result = attachmentViewModel.saveAttachmentsForOrder(
        currentOrderItem.position,
        currentOrderItem
    )

    // Tracking and the lens preference are updated only in wizard mode and only when the
    // attachments were saved.
    if (result && screenMode == ScreenMode.WIZARD) {
        MeditecApplication.ServiceLocator.firebaseTracking.logAddItem(
            currentOrderItem,
            OrderItemAddType.CATALOG.toString()
        )

        if (productTypeMode == ProductTypeMode.LENS
            && wizardInput.productInfo?.availableOrderType == ProductInfo.AvailableOrderType.BOTH
        ) {
            // Stores the inverse of isSeSelected, and only for lenses that allow both order types.
            val isSphere = !wizardInput.isSeSelected()
            isSpherePreferred = isSphere
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit {
                putBoolean(
                    "is_sphere_preferred",
                    isSpherePreferred
                )
            }
        }
    }

    isLoading.value = false
    availabilityFlow.value = SavingToBasket.Success
    // After success the item is not ready again, unlike the failure path, which sets it to true.
    isItemReady = false
    updateNavigationState()
}
