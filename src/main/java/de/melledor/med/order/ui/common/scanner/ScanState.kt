package de.melledor.med.order.ui.common.scanner

import de.melledor.med.order.data.ProductBarcodeInfo

/**
 * Object representing different states of the scan.
 */
sealed interface ScanState {

    /**
     * Resting state with no scan being handled. In the states below, scanResult is null when a
     * serial number was typed in by hand instead of scanned.
     */
    object Idle : ScanState

    /**
     * Currently in the process of parsing the barcode.
     */
    object Loading : ScanState

    /**
     * Data scanned from the instrument.
     */
    data class SuccessScan(val productInfo: ProductBarcodeInfo, val scanResult: ScanResult?) : ScanState

    /**
     * Data scanned from the instrument which has already been processed.
     */
    data class DuplicateScan(val productInfo: ProductBarcodeInfo, val scanResult: ScanResult?) : ScanState

    /**
     * Data scanned from the instrument which has already been processed.
     */
    data class IgnoreScan(val productInfo: ProductBarcodeInfo, val scanResult: ScanResult?) : ScanState

    /**
     * Data scanned from the instrument for which no product item can be found.
     */
    data class ProductNotFoundWarning(val productInfo: ProductBarcodeInfo) : ScanState

    /**
     * The barcode scanned from the instrument is wrong or not supported.
     */
    data class WrongBarcode(val data: String) : ScanState

    /**
     * Parsed data scanned from the instrument is not in the product materials list.
     */
    data class UnknownProductError(val productInfo: ProductBarcodeInfo) : ScanState
}
