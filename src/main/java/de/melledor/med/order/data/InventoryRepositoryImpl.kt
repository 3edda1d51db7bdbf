/*
 * Answers count and duplicate-serial questions about the current inventory, loading it again from
 * CurrentInventoryLoader on every call.
 */
package de.melledor.med.order.data

import android.text.TextUtils
import de.melledor.med.order.data.local.CurrentInventoryLoader
import repository.InventoryRepository

class InventoryRepositoryImpl(
    private val inventoryLocalSource: CurrentInventoryLoader
) : InventoryRepository {

    override suspend fun getProductCount(): Int {
        // A missing current inventory counts as 0 items.
        return inventoryLocalSource.loadCurrentInventory()?.items?.size ?: 0
    }

    override suspend fun isProductAlreadyInInventoryList(info: ProductBarcodeInfo): Boolean {
        val inventory = inventoryLocalSource.loadCurrentInventory()
        // A missing inventory or a null or empty serial gives false; otherwise the serial is
        // compared against each item's name.
        if (inventory != null && !TextUtils.isEmpty(info.serial)) {
            for (item in inventory.items) {
                if (item.name == info.serial) {
                    return true
                }
            }
        }
        return false
    }
}
