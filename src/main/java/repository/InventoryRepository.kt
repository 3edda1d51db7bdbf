/*
 * Counts the products in the inventory list and checks whether a scanned product is already in it.
 */
package repository

import de.melledor.med.order.data.ProductBarcodeInfo

interface InventoryRepository {
    suspend fun getProductCount(): Int

    suspend fun isProductAlreadyInInventoryList(info: ProductBarcodeInfo): Boolean
}
