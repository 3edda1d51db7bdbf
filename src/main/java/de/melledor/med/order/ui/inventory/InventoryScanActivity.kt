/*
 * Inventory scanner screen that reuses the shared scanner UI with its own view model. When input
 * is cancelled, it hands the collected barcodes back to the caller and closes.
 */
package de.melledor.med.order.ui.inventory

import androidx.activity.viewModels
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.common.scanner.ScannerActivity
import de.melledor.med.order.ui.common.scanner.ScannerBaseViewModel

class InventoryScanActivity : ScannerActivity() {

    private val inventoryViewModel: InventoryScanViewModel by viewModels()

    override fun getScreenName() = "Scanner"

    override val buttonLabel = R.string.finish_inventory

    override val viewModel: ScannerBaseViewModel
        get() = inventoryViewModel

    override fun onInputCancelled() {
        // The set is copied into an ArrayList in scan order before it is attached.
        intent.putExtra("scan_result", ArrayList(inventoryViewModel.scannedBarcodes))
        // Result code 2 lets the caller tell this outcome apart from RESULT_OK and
        // RESULT_CANCELED.
        setResult(RESULT_INVENTORY, intent)
        finishWithTransition()
    }

    companion object {
        const val RESULT_INVENTORY = 2
    }
}
