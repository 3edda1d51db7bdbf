/*
 * Dialog states the scan view model publishes: either show the replace-sterile dialog for one
 * scan, or dismissed.
 */
package de.melledor.med.order.ui.bill_and_replace

import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.ui.common.scanner.ScanResult

sealed interface ReplaceDialogState {
    data class ShowReplaceSterileDialog(
        val productInfo: ProductBarcodeInfo,
        val scanResult: ScanResult?
    ) : ReplaceDialogState

    object Dismissed : ReplaceDialogState
}
