package de.melledor.med.order.domain

import app.domain.model.OrderDetailsModel

/**
 * Groups the order items by the packages they belong to; items without any package form a separate group
 */
object OrderDetailsGrouper {
    /**
     * An item listed in several packages appears in every one of those groups. Packages are
     * compared by equality.
     */
    fun groupByPackage(order: OrderDetailsModel): OrderDetailsGrouped {
        // As one OrderItem can be a part of more than one packages within Order
        val packagesItemsMap = order.items
            .mapNotNull { it.packages }
            .flatten()
            .distinct()
            .map { pckg ->
                PackageOrderItemsPair(pckg, order.items.filter { it.packages?.any { itemPackage -> itemPackage == pckg } == true })
            }

        // sortedBy needs the package type to be Comparable. This puts package groups in its
        // natural order.
        val packagesMap = packagesItemsMap.sortedBy { it.pckg }.toMutableList()

        // List of order items that are independent from any package
        val items = order.items.filter { it.packages.isNullOrEmpty() }
        // Items with a null or empty package list go last, under a null package, and only if such
        // items exist.
        if (items.isNotEmpty()) packagesMap.add(PackageOrderItemsPair(null, items))

        return OrderDetailsGrouped(order.order, packagesMap)
    }

}
