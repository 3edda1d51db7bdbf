/*
 * Names the product class and the JSON field names CatalogDataParser looks for.
 */
package de.melledor.med.order.data.remote.data_sync

data class CatalogInfo<ProductItem>(
    val remoteProductItemClass: Class<ProductItem>,
    val productsTag: String,
    val errorCodeTag: String,
    val errorMessageTag: String,
    val errorDetailsTag: String,
)
