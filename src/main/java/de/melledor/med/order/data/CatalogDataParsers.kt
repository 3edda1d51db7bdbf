/*
 * Converts catalog product items into ProductItemModel objects and stores each one through
 * ProductLocalSource under the given channel site name. One variant hands conversion to
 * ProductMapper, and the other builds the model by hand from a remote item and its attributes. Two
 * further functions both call Product.clearEmptyProducts.
 */
package de.melledor.med.order.data

import app.account.ProductItem
import app.domain.model.ProductItemModel
import app.order.mapping2.ProductMapper
import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.db_entities.Product

// Helper functions for parsing catalog data

internal suspend fun parseProductItem(
    localSource: ProductLocalSource,
    productItem: ProductItem,
    channelSiteName: String
) {
    val productModel = ProductMapper.toProductModel(productItem)
    localSource.saveProductItem(productModel, channelSiteName)
}

internal suspend fun clearEmptyProducts() {
    Product.clearEmptyProducts()
}

internal suspend fun parseProductItemWithAttributes(
    localSource: ProductLocalSource,
    productItem: app.remote.data.ProductItem,
    channelSiteName: String
) {
    val attributeModels = productItem.attributes.map { attribute ->
        ProductItemModel.Attribute(name = attribute.name, value = attribute.value)
    }

    // Only the first attribute named AVAILABILITY_CLASS counts, and if none is present
    // availability is null; for example, attributes [COLOR=red] give null.
    val productAvailability = attributeModels
        .firstOrNull { it.name == "AVAILABILITY_CLASS" }

    val productModel = ProductItemModel(
        materialNr = productItem.materialNr,
        ean = productItem.ean,
        name = productItem.name,
        group = productItem.group,
        type = productItem.type,
        lastModified = productItem.lastModified,
        status = productItem.status,
        availability = productAvailability?.value,
        attributes = attributeModels
    )
    
    // The full attribute list is saved too, so an availability value appears both as its own field
    // and among the attributes.
    localSource.saveProductItem(productModel, channelSiteName)
}

internal suspend fun clearEmptyProductsAfterAttributes() {
    Product.clearEmptyProducts()
}
