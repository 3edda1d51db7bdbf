/*
 * Serves a channel's cached model list page by page. getCachedModelsFor looks up the channel's
 * last Version and compares it with the site name and time stamp kept in CacheStore. If the cache
 * is missing or stale, it reloads models through DataTask and stores them before
 * CachedProductsPageLoader reads the page. refreshCachedModels2 reloads from ProductAttributeQuery
 * instead and returns the full list, and saveCachedModels is the writer both paths share.
 */
package de.melledor.med.order.data.local.product_cache

import android.annotation.SuppressLint
import android.content.Context
import de.melledor.med.mobilescanner.main.LambdaCallbackAdapter
import de.melledor.med.order.data.DataTask
import de.melledor.med.order.data.local.ProductAttributeQuery
import de.melledor.med.order.data.local.db_entities.ProductAttribute
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.data.local.db_entities.VersionLookupTask
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Bietet eine Zugriffsschicht auf die gecachte Produktliste eines Kanals */
class CachedProductsListProvider(val context: Context) {
    val tag: String = CachedProductsListProvider::class.java.simpleName
    public val cacheStore: CacheStore

    init {
        cacheStore = CacheStore(context);
    }

    /**
     * Nothing runs until subscription; the emitted list holds the cached models from offset to the
     * end.
     */
    @SuppressLint("CheckResult")
    fun getCachedModelsFor(offset: Int, channel: String): Observable<List<String>> {

        val versionLookupTask = VersionLookupTask(this, channel)

        val versionQuery = Observable.fromCallable(versionLookupTask);
        return versionQuery.flatMap ({  channelVersion ->
            val version = channelVersion as Version

            val store = cacheStore;
            val preferences = store.preferences;

            val lastUpdate = preferences.getLong(CACHE_TIME_STAMP_KEY, -1);
            // An empty stored model set counts as missing, so a load that returned no models
            // triggers a reload on every call.
            val cacheNotAvailable = lastUpdate == -1L || preferences.getString(CACHE_VERSION_KEY, null).isNullOrBlank() || preferences.getStringSet(CACHED_MODELS_KEY, null).isNullOrEmpty()
            // A stored stamp of 100 against a version stamp of 120 forces a reload; 130 against
            // 120 does not.
            val versionTooLow = preferences.getLong(CACHE_TIME_STAMP_KEY, -1) < version.timeStamp;
            val versionsNotEqual = version.channelSiteName != preferences.getString(CACHE_VERSION_KEY, null).orEmpty();
            if (cacheNotAvailable || versionTooLow || versionsNotEqual) {

                /// lädt die Modelle neu und speichert sie im Cache
                val dataQuery = DataTask(version.channelSiteName, "", 1);

                val models = Observable.fromCallable<Any>(dataQuery);
                // The loaded result must be a List, otherwise the cast throws before anything is
                // saved.
                val cachedModelToPreferences = LambdaCallbackAdapter(4, {
                    loadedModels: Any? ->
                    @Suppress("UNCHECKED_CAST")
                    saveCachedModels(loadedModels as List<String>, version)

                });

                // doOnNext saves before the page loader is reached, so the loader reads the
                // freshly written preferences.
                val task = models.doOnNext(cachedModelToPreferences)
                return@flatMap task.flatMap { Observable.fromCallable(CachedProductsPageLoader(this, offset)) };
            } else {
                return@flatMap Observable.fromCallable(CachedProductsPageLoader(this, offset));
            }

        });

    }

    /**
     * Reloads from distinct attribute values on the IO dispatcher, saves them and returns the
     * whole list, not a page.
     */
    suspend fun refreshCachedModels2(version: Version): List<String> = withContext(Dispatchers.IO) {
        val productAttributes: List<ProductAttribute> = ProductAttributeQuery.getDistinctValues(version.channelSiteName, "", null);
        val models = productAttributes.map({ it.value });
        saveCachedModels(models, version);
        return@withContext models;
    }

    private fun saveCachedModels(models: List<String>, version: Version) {
        val store = cacheStore;
        val preferences = store.preferences;
        // Converting to a set drops duplicates and the load order, so pages later follow the set's
        // iteration order.
        val set = models.toSet();

        // Three separate commits, each written synchronously, so the keys are updated one after
        // another.
        preferences
                .edit()
                .putStringSet(CACHED_MODELS_KEY, set)
                .commit();

        preferences
                .edit()
                .putString(CACHE_VERSION_KEY, version.channelSiteName).commit();

        preferences
                .edit()
                .putLong(CACHE_TIME_STAMP_KEY, version.timeStamp).commit();

    }
}
