/*
 * Returns the stored models from offset to the end as a new list in the set's iteration order.
 */
package de.melledor.med.order.data.local.product_cache

import java.util.concurrent.Callable

/** Liest die gecachten Modelle ab dem gegebenen Offset aus den Preferences */
class CachedProductsPageLoader(private val provider: CachedProductsListProvider, private val offset: Int): Callable<List<String>> {
    override fun call(): List<String> {
        val store = provider.cacheStore;
        val preferences = store.preferences;
        val set = preferences.getStringSet(CACHED_MODELS_KEY, null).orEmpty();
        val list = set.toMutableList();
        // Clamping the start: with 5 models and offset 7 the sublist is 5..5, so an empty list is
        // returned.
        val response = list.subList(Math.min(offset, list.size), list.size).toList()
        return response
    }


}
