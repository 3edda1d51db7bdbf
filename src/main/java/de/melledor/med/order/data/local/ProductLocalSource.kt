/*
 * Runs product catalog reads and writes on the IO dispatcher as suspend functions, delegating each
 * lookup by material number or EAN to ProductItem's static queries. Saving wraps
 * ProductItem.updateItem in an ActiveAndroid transaction, and the load variant also calls
 * prefetchAttributes on a found item.
 */
package de.melledor.med.order.data.local

import app.domain.model.ProductItemModel
import com.activeandroid.ActiveAndroid
import de.melledor.med.order.data.local.db_entities.ProductItem
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

object ProductLocalSource {

    suspend fun saveProductItem(productItem: ProductItemModel?, channelSiteName: String) =
        withContext(IO) {
            // The transaction is marked successful only after updateItem returns; if it throws,
            // endTransaction in finally runs without that mark, so the changes are rolled back.
            ActiveAndroid.beginTransaction()
            try {
                ProductItem.updateItem(productItem, channelSiteName)
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
        }

    suspend fun getProductFromCatalogByMatNumber(materialNumber: String): ProductItem? =
        withContext(IO) {
            return@withContext ProductItem.getProductFromCatalogByMatNumber(materialNumber)
        }

    suspend fun loadProductFromCatalogByMatNumber(materialNumber: String): ProductItem? =
        withContext(IO) {
            val product = ProductItem.getProductFromCatalogByMatNumber(materialNumber)
            // A null result skips prefetching and is returned as is.
            product?.prefetchAttributes()
            return@withContext product
        }


    suspend fun getProductFromCatalogByEan(channelSiteName: String, ean: String): ProductItem? =
        withContext(IO) {
            return@withContext ProductItem.getProductFromCatalogByEan(channelSiteName, ean)
        }

    /**
     * Unlike getProductFromCatalogByEan above, this overload takes no channel site name.
     */
    suspend fun getProductByEan(ean: String) = withContext(IO) {
        return@withContext ProductItem.getProductFromCatalogByEan(ean)
    }

    suspend fun getProductByMatNumber(materialNumber: String) = withContext(IO) {
        return@withContext ProductItem.getProductFromCatalogByMatNumber(materialNumber)
    }

    suspend fun getProductFromCatalogByMaterialNumberWithWrongLeadingZeros(
        channelSiteName: String,
        materialNumberWithLeadingZeros: String
    ): ProductItem? =
        withContext(IO) {
            return@withContext ProductItem.getProductFromCatalogByMaterialNumberWithWrongLeadingZeros(
                channelSiteName,
                materialNumberWithLeadingZeros
            )
        }

}
