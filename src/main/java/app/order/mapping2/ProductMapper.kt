package app.order.mapping2

import app.account.ProductItem2
import app.domain.model.ProductItemModel

/**
 * availabilityClass takes the first AVAILABILITY_CLASS attribute, or null if there is none. That
 * attribute also stays in the attributes list.
 */
fun toProductModel(productItem: ProductItem2): ProductItemModel {
    return ProductItemModel(
        productId = productItem.productId,
        ean = productItem.ean,
        name = productItem.name,
        productGroup = productItem.productGroup,
        type = productItem.type,
        lastModified = productItem.lastModified,
        status = productItem.status,
        availabilityClass = productItem.attributes.find { it.name == "AVAILABILITY_CLASS" }?.value,
        attributes = productItem.attributes.map {
            ProductItemModel.Attribute(
                name = it.name,
                value = it.value,
            )
        }
    )
}
