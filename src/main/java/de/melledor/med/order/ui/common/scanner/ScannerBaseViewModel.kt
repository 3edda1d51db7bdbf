/*
 * Runs the scan pipeline shared by scanner screens: a scanned barcode is parsed, looked up in the
 * repository and sorted into a ScanState, which the screen observes through scanStateFlow or its
 * LiveData copy. Subclasses supply the duplicate and ignore checks, the accept action and the item
 * counts. Manual input skips parsing and lookup and enters the same sorting with an info that
 * carries only the serial number. The published item count is the base amount plus the fetched
 * amount.
 */
package de.melledor.med.order.ui.common.scanner

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.melledor.med.mobilescanner.utils.BarcodeParser
import de.melledor.med.order.data.ProductBarcodeInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import repository.BarcodeRepository

abstract class ScannerBaseViewModel(
    private val barcodeRepo: BarcodeRepository,
    val barcodeParser: BarcodeParser
) : ViewModel() {

    private val tag = ScannerBaseViewModel::class.java.simpleName

    /**
     * Starts as null before any scan; a StateFlow drops a value equal to the current one, so the
     * same WrongBarcode data scanned twice in a row emits nothing new.
     */
    val scanStateFlow = MutableStateFlow<ScanState?>(null)

    val scanStateLiveData = scanStateFlow.asLiveData()

    val mutableItemsAmount = MutableLiveData<Int>(0)
    val itemsAmountLiveData: LiveData<Int> = mutableItemsAmount

    protected val mutableManualInputAllowed = MutableLiveData(false)
    val manualInputAllowedLiveData = mutableManualInputAllowed

    /**
     * Holds only the last fetched amount, without the base amount added.
     */
    var itemsAmount = 0
    protected var rejectUnknownProducts = false

    abstract suspend fun isAlreadyScanned(info: ProductBarcodeInfo): Boolean

    abstract fun isIgnoredProduct(info: ProductBarcodeInfo): Boolean

    abstract fun onScanAccepted(info: ProductBarcodeInfo, scanResult: ScanResult?)

    abstract suspend fun fetchItemsAmount(): Int

    abstract fun getBaseItemsAmount(): Int

    fun refreshItemsAmount() {
        viewModelScope.launch {
            itemsAmount = fetchItemsAmount()
            Log.d(tag, "refreshItemsAmount: $itemsAmount")
            // For example, a base of 3 and a fetched amount of 5 publish 8; viewModelScope runs on
            // the main thread, so setting value directly is allowed.
            mutableItemsAmount.value = getBaseItemsAmount() + itemsAmount
        }
    }

    fun onBarcodeScanned(scanResult: ScanResult) {
        viewModelScope.launch {
            val parsedBarcode = barcodeParser.parse(scanResult.symbology, scanResult.data)
            // A null result means the symbology and data could not be parsed; Loading is never
            // shown in that case.
            if (parsedBarcode == null) {
                scanStateFlow.value = ScanState.WrongBarcode(scanResult.data)
                return@launch
            }
            Log.d(tag, "onBarcode: $scanResult")
            scanStateFlow.value = ScanState.Loading
            // Failures from the repository or the subclass hooks are logged and end the Loading
            // state: the scanner rests (Idle) until the user goes on.
            runCatching {
                val productInfo = barcodeRepo.getProductInfoByParsedInfo(parsedBarcode)
                onProductParsed(productInfo, scanResult)
            }.onFailure {
                Log.e(tag, "Unable to get item for barcode $parsedBarcode", it)
                scanStateFlow.value = ScanState.Idle
            }
        }
    }

    /**
     * Failures here are only logged, and unlike scanned barcodes the state is not reset to Idle.
     */
    open fun onBarcodeManualInput(serialNumber: String) {
        viewModelScope.launch {
            runCatching {
                val productInfo = ProductBarcodeInfo(null, "", "", "", serialNumber, "")
                onProductParsed(productInfo, null)
            }.onFailure {
                Log.e(tag, "Unable to get item for barcode $serialNumber", it)
            }
        }
    }

    private suspend fun onProductParsed(info: ProductBarcodeInfo, scanResult: ScanResult?) {
        Log.d(tag, "onItemFound: $info")

        // With rejectUnknownProducts set, a null or blank materialNr stops here before any
        // duplicate check.
        if (rejectUnknownProducts && info.materialNr.isNullOrBlank()) {
            scanStateFlow.value = ScanState.UnknownProductError(info)
            return
        }

        // Ignored products are reported as DuplicateScan as well; isIgnoredProduct runs only when
        // isAlreadyScanned returns false.
        val isScannedBefore = isAlreadyScanned(info) || isIgnoredProduct(info)

        if (isScannedBefore) {
            scanStateFlow.value = ScanState.DuplicateScan(info, scanResult)
        } else {
            // A product without an item still goes on to onScanAccepted after the warning.
            if (!info.hasProductItem()) {
                scanStateFlow.value = ScanState.ProductNotFoundWarning(info)
                // Lets the screen take the warning before onScanAccepted sets the next state (the
                // state flow keeps only the latest value).
                yield()
            }
            // The base class sets no success state here; any state after acceptance comes from the
            // subclass.
            onScanAccepted(info, scanResult)
        }
    }
}
