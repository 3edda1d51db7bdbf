/*
 * Links a package to its items; a null package means items without any package.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.domain.model.OrderItemModel

data class PackageOrderItemsPair(
    val pckg: OrderItemModel.Package?,
    val orderItems: List<OrderItemModel>
)
