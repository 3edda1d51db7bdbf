/*
 * View model for a bill-and-replace scanning screen: the base scanner calls these overrides to
 * count items, skip repeats and handle each accepted scan. An accepted scan is recorded against
 * the current replacement data, or, if none is set, held back while a dialog asks the user.
 * addedProducts holds this session's scans, and the shown count adds them to the basket-based
 * amount.
 */
package de.melledor.med.order.ui.bill_and_replace

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.melledor.med.mobilescanner.order.ReplaceSterileData
import de.melledor.med.mobilescanner.utils.BarcodeParser
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.domain.repository.BasketRepository
import de.melledor.med.order.ui.common.scanner.ScanResult
import de.melledor.med.order.ui.common.scanner.ScanState
import de.melledor.med.order.ui.common.scanner.ScannerBaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import repository.BarcodeRepository
import repository.CustomerRepository

@SuppressLint("StaticFieldLeak")
class BillAndReplaceScanViewModel(
    customerRepo: CustomerRepositoryImpl,
    basketRepo: BasketRepository,
    barcodeRepo: BarcodeRepository
) : ScannerBaseViewModel(barcodeRepo, BarcodeParser(false)) {

    private val customerRepository: CustomerRepository = customerRepo
    private val basketRepository: BasketRepository = basketRepo

    init {
        // Runs asynchronously, so the manual-input flag and unknown-product rejection keep their base
        // values until the cached customer model arrives.
        viewModelScope.launch {
            val customerModel = customerRepository.getCachedCustomerModel()
            // Both settings change together: a default data source turns manual entry off and
            // rejects unknown products, and any other source allows both.
            if (customerModel.usesDefaultDataSource) {
                mutableManualInputAllowed.value = false
                rejectUnknownProducts = true
            } else {
                mutableManualInputAllowed.value = true
                rejectUnknownProducts = false
            }
        }
    }

    /**
     * A null value means no dialog has been requested yet, and dialogEvents passes each change on
     * to the UI as LiveData.
     */
    val dialogState = MutableStateFlow<ReplaceDialogState?>(null)
    val dialogEvents: LiveData<ReplaceDialogState?> = dialogState.asLiveData()

    /**
     * Stays null until set from outside, and while it is null every accepted scan opens the dialog
     * instead of being recorded.
     */
    var scanner: ReplaceSterileData? = null

    override suspend fun fetchItemsAmount(): Int {
        return basketRepository.getCurrentBasket().items.size
    }

    val addedProducts = mutableMapOf<ProductBarcodeInfo, ReplaceSterileData>()

    override fun getBaseItemsAmount(): Int = addedProducts.size

    /**
     * Products already recorded in this session are reported as ignored, so a repeat scan does not
     * add them again.
     */
    override fun isIgnoredProduct(productInfo: ProductBarcodeInfo): Boolean = addedProducts.contains(productInfo)

    override suspend fun isAlreadyScanned(info: ProductBarcodeInfo): Boolean {
        return basketRepository.isProductAlreadyInBasket(info)
    }

    override fun onScanAccepted(info: ProductBarcodeInfo, result: ScanResult?) {
        // The local copy lets the mutable property be smart-cast after the null check.
        val scanner = scanner
        if (scanner == null) {
            //ask user (call custom dialog)
            scanStateFlow.value = ScanState.Idle
            dialogState.value = ReplaceDialogState.ShowReplaceSterileDialog(info, result)
        } else {
            scanStateFlow.value = ScanState.SuccessScan(info, result)
            addedProducts[info] = scanner
            // Session scans are added to itemsAmount, so two recorded products and an itemsAmount
            // of 5 display 7.
            mutableItemsAmount.value = getBaseItemsAmount() + itemsAmount
        }
    }
}
