/*
 * Collects the products accepted during an inventory scan in an insertion-ordered set, which the
 * activity returns on finish. Manual entry is allowed and unknown products are not rejected. A
 * product found in the repository's inventory list counts as already scanned.
 */
package de.melledor.med.order.ui.inventory

import de.melledor.med.mobilescanner.utils.BarcodeParser
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.ui.common.scanner.ScanResult
import de.melledor.med.order.ui.common.scanner.ScanState
import de.melledor.med.order.ui.common.scanner.ScannerBaseViewModel
import repository.BarcodeRepository
import repository.InventoryRepository

class InventoryScanViewModel(
    private val inventoryRepo: InventoryRepository,
    barcodeRepo: BarcodeRepository,
) : ScannerBaseViewModel(barcodeRepo, BarcodeParser(true)) {
    init {
        mutableManualInputAllowed.value = true
        rejectUnknownProducts = false
    }

    override suspend fun fetchItemsAmount() = inventoryRepo.getProductCount()

    override fun getBaseItemsAmount() = scannedBarcodes.size

    val scannedBarcodes: java.util.LinkedHashSet<ProductBarcodeInfo> = LinkedHashSet()

    /**
     * ProductBarcodeInfo equality decides duplicates, so a product accepted once is ignored on
     * later scans.
     */
    override fun isIgnoredProduct(productInfo: ProductBarcodeInfo): Boolean = scannedBarcodes.contains(productInfo)

    override suspend fun isAlreadyScanned(info: ProductBarcodeInfo): Boolean = inventoryRepo.isProductAlreadyInInventoryList(info)

    override fun onScanAccepted(
        info: ProductBarcodeInfo,
        result: ScanResult?,
    ) {
        scanStateFlow.value = ScanState.SuccessScan(info, result)
        scannedBarcodes.add(info)
        // With 3 products in the set and itemsAmount at 10, the published count becomes 13.
        mutableItemsAmount.value = getBaseItemsAmount() + itemsAmount
    }
}
