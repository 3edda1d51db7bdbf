/*
 * Brings the local product catalog up to date for the current customer's channel site. syncCatalog
 * reads the customer model and the last stored Version, then either returns at once or downloads
 * the products changed since one day before that version, through MedCommerceApi or the
 * CustomerPortalManager API depending on the customer's data source. The response is written to a
 * temporary file, which a CatalogDataParser reads and passes to the matching save function. A new
 * Version is then recorded and the cached product models are refreshed. Exceptions other than
 * cancellation are turned into a RepositoryResult by ApiErrorMapper.
 */
package de.melledor.med.order.data

import android.content.Context
import android.text.format.DateUtils

import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.data.local.product_cache.CachedProductsListProvider
import de.melledor.med.order.data.remote.data_sync.ApiErrorMapper
import de.melledor.med.order.data.remote.data_sync.CatalogDataParser
import de.melledor.med.order.data.remote.data_sync.CatalogFail
import de.melledor.med.order.data.remote.data_sync.CatalogInfo
import de.melledor.med.order.data.remote.data_sync.CatalogStreamWriter
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.sync.data_sync.DataSyncProgressListener

import db.MedCommerceApi
import db.MedCommerceClient

import repository.CustomerRepository
import repository.ProductRepository
import domain.RepositoryResult

import java.io.File
import java.util.concurrent.CancellationException

import okhttp3.ResponseBody

/**
 * Implementation of [ProductRepository] backed by two data sources:
 *
 * - **Local cache** (via [ProductLocalSource]): filled by the catalog sync.
 * - **Remote catalog sync** (via [MedCommerceApi] or the [CustomerPortalManager] API, depending
 *   on the customer's data source): downloads the products modified since a given date.
 */
class ProductRepositoryImpl(
    private val context: Context,
    customerRepository: CustomerRepositoryImpl,
    private val productLocalSource: ProductLocalSource,
    private val medCommerceApi: MedCommerceApi,
) : ProductRepository {

    /**
     * Kept as the interface type, so syncCatalog casts it back to CustomerRepositoryImpl to reach
     * getCustomerModel.
     */
    private val customerRepository: CustomerRepository = customerRepository
    private val tag = ProductRepositoryImpl::class.java.simpleName

    /*
     * PRODUCT
     */

    /**
     * Downloads the products modified since one day before the last synced version, unless the
     * last version is from today, parses them into the local catalog and records a new [Version].
     *
     * The [DataSyncProgressListener] is handed to the parser while the downloaded file is read.
     */
    override suspend fun syncCatalog(listener: DataSyncProgressListener): RepositoryResult {
        // This runs before the try block, so a null customer model or a failed cast throws to the
        // caller instead of being mapped into a RepositoryResult.
        val userModel = (customerRepository as CustomerRepositoryImpl).getCustomerModel()!!
        val dataSource = userModel.dataSource
        val channelSiteName = userModel.channelSiteName

        return try {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an Int.
            val cachingInterval = 1 * 24 * 60 * 60 * 1000 // in millis
            // The stored timestamp is in seconds, so it is scaled to milliseconds; for example,
            // 1,700,000,000 s becomes 1,700,000,000,000 ms.
            val latestStartDate: Long =
                Version.getLastVersion(context, channelSiteName).timeStamp * 1000
            // Taken before the download starts and later passed into the new Version.
            val syncDate: Long = System.currentTimeMillis()
            // If the last version is from today in local time, nothing is fetched and the method
            // falls through to Success.
            if (!DateUtils.isToday(latestStartDate)) {
                // Moves the window back one day; continuing the example, 1,700,000,000,000 −
                // 86,400,000 = 1,699,913,600,000.
                val startDate: Long = latestStartDate - cachingInterval
                // The when covers both kinds of data source. Each one formats the start date with
                // its own client's formatter.
                val me: ResponseBody? = when (dataSource) {
                    EntityKind.EntityKindDefault -> {
                        medCommerceApi.getProductsModifiedSince(MedCommerceClient.dateFormat.format(startDate))
                    }

                    is EntityKind.EntitySubKind -> {
                        val modifiedSince = CustomerPortalManager.dayFormat.format(startDate)
                        try {
                            CustomerPortalManager.Provider.getInstance(context)
                                .api
                                .getProductsModifiedSince(modifiedSince)
                        } catch (e: KotlinNullPointerException) {
                            // treated as no response
                            null
                        }
                    }
                }
                // The response body is streamed to disk first, so the parser reads from a file
                // rather than the network. A null response leaves myFile null.
                val myFile: File? = me?.let {
                    CatalogStreamWriter.writeStreamToTempFile(context, it.byteStream())
                }
                // If no file exists, no parsing takes place and no version is recorded, but the
                // result is still Success.
                if (myFile?.exists() == true) {
                    // The two parsers differ in item class, JSON key casing and the save function
                    // that receives each batch of products.
                    val parser = when (dataSource) {
                        EntityKind.EntityKindDefault -> {
                            CatalogDataParser(
                                CatalogInfo(
                                    app.account.ProductItem::class.java,
                                    "Products",
                                    "ErrorCode",
                                    "ErrorMessage",
                                    "DetailMessages"
                                ),
                                { products -> parseProductItem(productLocalSource, products, channelSiteName) },
                                { },
                            )
                        }

                        is EntityKind.EntitySubKind -> {
                            CatalogDataParser(
                                CatalogInfo(
                                    app.remote.data.ProductItem::class.java,
                                    "products",
                                    "errorcode",
                                    "errormessage",
                                    "detailmessages"
                                ),
                                { products -> parseProductItemWithAttributes(productLocalSource, products, channelSiteName) },
                                { },
                            )
                        }
                    }
                    // An error payload (code/message) fails the sync; no new version is recorded.
                    var catalogFail: CatalogFail? = null
                    // Must be set before readJsonFromFile so that an error payload met while
                    // reading is captured.
                    parser.onFailure = { catalogFail = it }
                    val dataSyncCode = parser.readJsonFromFile(myFile, listener)
                    // Deleted before the failure check, so the file is removed on both the error
                    // path and the success path.
                    myFile.delete()
                    // The return inside let exits syncCatalog itself and skips version creation.
                    catalogFail?.let { return RepositoryResult.HttpError(it.errorCode) }
                    // Records the number of products now in the catalog for this site, together
                    // with the parser's result code.
                    val version = Version.createNewVersion(
                        context,
                        channelSiteName,
                        ProductItem.countCatalog(channelSiteName),
                        dataSyncCode,
                        syncDate,
                    )
                    // Refresh cached models
                    CachedProductsListProvider(context).refreshCachedModels2(version)
                }
            }
            RepositoryResult.Success
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being mapped into an
            // error result.
            throw e
        } catch (e: Throwable) {
            // The label names the data source, so the mapped error shows which catalog path
            // failed.
            ApiErrorMapper.mapThrowable(dataSource, e, "syncCatalog[$dataSource]")
        }
    }


} // class ProductRepositoryImpl
