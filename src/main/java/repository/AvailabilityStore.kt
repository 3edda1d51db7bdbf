/*
 * Contract for product availability: it stores a result per order item, reads it back for a
 * product code, quantity and time tolerance, and loads it for a product directly.
 */
package repository

import app.domain.model.ProductAvailabilityModel

interface AvailabilityStore {
    suspend fun saveProductAvailability(orderItemId: Long, productAvailabilityModel: ProductAvailabilityModel?)

    suspend fun getProductAvailability(
        orderItemId: Long,
        productCode: String,
        quantity: Int,
        timeTolerance: Long
    ): ProductAvailabilityModel?

    suspend fun isProductAvailabilityEnabled(): Boolean

    suspend fun loadAvailabilityForProduct(productCode: String, quantity: Int): ProductAvailabilityModel?
}
