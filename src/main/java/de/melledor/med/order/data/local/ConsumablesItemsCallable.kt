/*
 * Runs Product.getConsumablesProductItems for one product id, channel, search text and limit as a
 * Callable, returning the result typed as Any?.
 */
package de.melledor.med.order.data.local

import de.melledor.med.order.data.local.db_entities.Product

import java.util.concurrent.Callable

class ConsumablesItemsCallable(
    val productId: Long,
    val channel: String,
    val searchText: String,
    val limit: Int
) : Callable<Any?> {
    override fun call(): Any? {
        return Product.getConsumablesProductItems(productId,channel, searchText, limit)
    }
}
