/*
 * Opens the private preferences file used by the product cache and names the three keys for its
 * model set, site name and time stamp.
 */
package de.melledor.med.order.data.local.product_cache

import android.content.Context
import android.content.SharedPreferences

internal const val CACHED_MODELS_KEY = "cached_products"
internal const val CACHE_VERSION_KEY = "channel_site_name"
internal const val CACHE_TIME_STAMP_KEY = "last_updated"

/** Bietet den Zugriff auf einen gegebenen Preference-Store an */
class CacheStore(context: Context) {
    val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences("cached_product_list", Context.MODE_PRIVATE)
    }

}
