package de.melledor.med.order.data.local.db_entities

import de.melledor.med.order.data.local.product_cache.CachedProductsListProvider
import java.util.concurrent.Callable

/** Callable, das je nach Konstruktor ein Produkt per Modell sucht oder die letzte Version eines Kanals lädt */
class VersionLookupTask: Callable<Any> {
    /**
     * Filled from the name argument of either constructor.
     */
    private val channel: String
    private val source: Any
    /**
     * 0 means model lookup with source as a String; 1 means last-version lookup with source as the
     * provider. call() casts source on this basis.
     */
    private val kind: Int

    /** Für die Produktsuche per Modell erstellen */
    constructor(name: String, model: String) {
        kind = 0
        channel = name;
        source = model;
    }

    /** Für den Lookup der letzten Version des Kanals erstellen */
    constructor(productItem: CachedProductsListProvider, name: String) {
        kind = 1;
        channel = name;
        source = productItem;
    }

    override fun call(): Any {
        when (kind) {
            0 -> {
                return OrderItem.findProductItem(channel, source as String)
            }
            else -> {
                // Any kind other than 0 lands here.
                val provider = source as CachedProductsListProvider;
                return Version.getLastVersion(provider.context, channel)
            }
        }

    }
}
