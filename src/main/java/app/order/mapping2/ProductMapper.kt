/*
 * Maps a remote ProductItem into a ProductItemModel, copying its fields and attributes one to one.
 */
package app.order.mapping2

import app.account.ProductItem
import app.domain.model.ProductItemModel

object ProductMapper {

fun toProductModel(productItem: ProductItem): ProductItemModel {
    // Availability is taken from the first attribute named AVAILABILITY_CLASS, or null when none
    // exists; that attribute still appears in the full attribute list.
    return ProductItemModel(
        materialNr = productItem.productId,
        ean = productItem.ean,
        name = productItem.name,
        group = productItem.productGroup,
        type = productItem.type,
        lastModified = productItem.lastModified,
        status = productItem.status,
        availability = productItem.attributes.find { it.name == "AVAILABILITY_CLASS" }?.value,
        attributes = productItem.attributes.map {
            ProductItemModel.Attribute(
                name = it.name,
                value = it.value,
            )
        }
    )
}
}
