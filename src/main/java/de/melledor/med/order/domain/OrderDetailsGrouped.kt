/*
 * Holds an order with its items grouped by package, unpackaged items last.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.domain.model.OrderModel

data class OrderDetailsGrouped(
    val order: OrderModel,
    val packageGroupsList: List<PackageOrderItemsPair>
)
