/*
 * Contract for the order basket: adding, updating and removing items, publishing the basket as a
 * flow, syncing it with a shared basket, and choosing its delivery and billing addresses.
 */
package de.melledor.med.order.domain.repository

import app.domain.model.OrderDetailsModel
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.data.local.db_entities.OrderItem
import kotlinx.coroutines.flow.StateFlow

interface BasketRepository {
    enum class UpdateResult { SUCCESS, FAIL, NOT_FOUND }

    /**
     * newCartNumber is nullable, so callers may pass no cart number; the outcome comes back as one
     * of the three UpdateResult values.
     */
    suspend fun updateItemOrAddNew(item: OrderItem, newCartNumber: String?): UpdateResult

    suspend fun addItemToSharedBasket(medCommerceOrderItemId: Long)

    /**
     * A StateFlow always holds a current value, so a new collector gets the present basket at
     * once.
     */
    fun getBasketFlow(): StateFlow<OrderDetailsModel>

    suspend fun removeAllOrderItems()

    suspend fun getCurrentBasket(): OrderDetailsModel

    suspend fun removeOrderItem(orderItemId: Long)

    suspend fun syncSharedBasketContent()

    suspend fun refreshBasket()

    suspend fun setSelectedDeliveryAddress(addressId: Long)

    suspend fun setSelectedBillingAddress(addressId: Long)

    suspend fun setUpOrderAddressesIfAbsent()

    suspend fun isProductAlreadyInBasket(barcodeInfo: ProductBarcodeInfo): Boolean
}
