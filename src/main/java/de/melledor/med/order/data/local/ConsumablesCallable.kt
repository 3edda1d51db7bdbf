/*
 * Runs Product.getConsumables for a channel site, search text and limit as a Callable, returning
 * the result typed as Any?.
 */
package de.melledor.med.order.data.local

import de.melledor.med.order.data.local.db_entities.Product

import java.util.concurrent.Callable

class ConsumablesCallable(
    val limit: Int,
    val channelSiteName: String,
    val searchText: String,
) : Callable<Any?> {
    override fun call(): Any? {
        return Product.getConsumables(channelSiteName, searchText, limit)
    }
}
