/*
 * Supplies product availability for order items, preferring a value cached in OrderLocalSource and
 * otherwise fetching it from MedCommerceApi for the customer's channel site.
 * getProductAvailability checks the cached value against a minimum check time, calls
 * loadAvailabilityForProduct when that check fails, and writes the result back. Loaded models
 * carry the fetch time plus parsed cut-off and delivery times, and any failure is reported and
 * returned as null.
 */
package de.melledor.med.order.data

import android.util.Log
import app.domain.model.ProductAvailabilityModel
import repository.AvailabilityStore
import db.MedCommerceApi
import reporting.ErrorReporter
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.remote.adapters.ChannelDataMapper
import java.text.SimpleDateFormat
import java.util.Locale

class ProductAvailabilityRepositoryImpl(
    private val commerceApi: MedCommerceApi,
    private val customerRepository: CustomerRepositoryImpl,
    private val orderLocalSource: OrderLocalSource
) : AvailabilityStore {

    private val tag = this.javaClass.simpleName

    /**
     * SimpleDateFormat keeps mutable parse state, so each parse below locks on this one shared
     * instance.
     */
    private val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)

    override suspend fun saveProductAvailability(orderItemId: Long, productAvailabilityModel: ProductAvailabilityModel?) {
        Log.d(tag, "SaveProductAvailability: $productAvailabilityModel")
        orderLocalSource.saveOrderItemAvailability(orderItemId, productAvailabilityModel)
    }

    override suspend fun getProductAvailability(
        orderItemId: Long,
        productCode: String,
        quantity: Int,
        timeTolerance: Long
    ): ProductAvailabilityModel? {
        val cachedAvailability = orderLocalSource.getOrderItemAvailability(orderItemId)

        // timeTolerance is the earliest check time at which the cached value is still accepted
        if (cachedAvailability != null && cachedAvailability.checkedTimeMillis >= timeTolerance) {
            return cachedAvailability
        }

        // A null result from a failed load is also written over the cached entry.
        val newAvailability = loadAvailabilityForProduct(productCode, quantity)

        // save in any case
        orderLocalSource.saveOrderItemAvailability(orderItemId, newAvailability)
        Log.d(tag, "getProductAvailability: Returning NEW productAvailability $newAvailability")
        return newAvailability
    }

    override suspend fun isProductAvailabilityEnabled(): Boolean {
        return customerRepository.getCachedCustomerModel().productAvailabilityEnabled
    }

    override suspend fun loadAvailabilityForProduct(productCode: String, quantity: Int): ProductAvailabilityModel? {
        try {
            val channelSiteName = ChannelDataMapper.toChannelSiteName(customerRepository.getChannelName())

            // The timestamp passed as the model's first value is taken before the remote call.
            val now = System.currentTimeMillis()
            val availability = commerceApi.fetchProductAvailability(
                productCode,
                channelSiteName,
                quantity
            )
            // An unparsable time string throws inside the try, so the whole load returns null
            // rather than a partial model.
            val cutOffTime = synchronized(dateFormat) { dateFormat.parse(availability.cutOffTime)!!.time }
            val deliveryTime = synchronized(dateFormat) { dateFormat.parse(availability.deliveryTime)!!.time }
            return ProductAvailabilityModel(now, deliveryTime, cutOffTime, availability.inStock)
        } catch (e: Exception) {
            ErrorReporter.report(RuntimeException("Failed to get product availability", e))
            return null
        }
    }
}
