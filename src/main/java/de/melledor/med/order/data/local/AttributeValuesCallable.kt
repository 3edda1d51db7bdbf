/*
 * Wraps a distinct-attribute-value lookup as a Callable, returning only the value strings of at
 * most limit matches for a channel and search text.
 */
package de.melledor.med.order.data.local

import de.melledor.med.order.data.local.db_entities.ProductAttribute

import java.util.concurrent.Callable

class AttributeValuesCallable(
    val limit: Int,
    val channelSiteName: String,
    val searchText: String,
) : Callable<Any?> {
    override fun call(): Any? {

        val list = ProductAttributeQuery.getDistinctValues(channelSiteName, searchText, LoadParams(0, limit))
        return list.map { it.value }

    }
}
