/*
 * Assembles order details for display from locally stored orders, a remote source chosen per
 * customer, and the local product catalogue. Local lookups read the order source and turn the
 * result into an OrderDetailsModel through OrderMapper. Remote lookups pick an API from the cached
 * customer's data source and merge the response with the stored items. They then run those items
 * through fillInOrderItemsDetails to add product attributes.
 */
package de.melledor.med.order.data

import app.account.OrderDetailsRequest
import android.content.Context
import android.util.Log
import db.MedCommerceApi
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.data.remote.adapters.RemoteOrderMapper
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.domain.model.OrderItemModel
import app.domain.model.OrderDetailsModel
import repository.CustomerRepository
import repository.OrderDetailsRepository
import app.order.mapping.OrderMapper

class OrderDetailsRepositoryImpl(
    private val context: Context,
    private val orderLocalSource: OrderLocalSource,
    private val productLocalSource: ProductLocalSource,
    private val medCommerceApi: db.MedCommerceApi,
    customerRepository: CustomerRepositoryImpl,
) : repository.OrderDetailsRepository {

    /**
     * Kept under the interface type; the remote path casts it back to CustomerRepositoryImpl to
     * reach getCachedCustomerModel, which the constructor's parameter type allows.
     */
    private val customerRepo: repository.CustomerRepository = customerRepository
    private val tag = OrderDetailsRepositoryImpl::class.java.simpleName


    override suspend fun fillInOrderItemsDetails(orderItems: List<OrderItemModel>): List<OrderItemModel> {
        // Each item is matched by material number first and falls back to EAN only when that is
        // null or blank. An item with neither, or with no matching product, comes back unchanged,
        // so the output keeps the input's size and order.
        return orderItems.map { item ->
            val productItem = when {
                !item.materialNr.isNullOrBlank() -> productLocalSource.getProductByMatNumber(
                    item.materialNr
                )

                !item.ean.isNullOrBlank() -> productLocalSource.getProductByEan(item.ean)

                else -> null
            }
            Log.d(tag, "Product found for item: ${productItem?.name}")

            productItem?.let {
                // Attributes are prefetched before diopter, cylinder and spherical are read into
                // the copy.
                it.prefetchAttributes()
                item.copy(
                    materialNr = it.materialNr,
                    name = it.name,
                    diopter = it.diopter,
                    cylinder = it.cylinder,
                    spherical = it.spherical
                )
            } ?: item
        }
    }

    override suspend fun getDetailsForLocalOrder(orderNumber: String): OrderDetailsModel? {
        val ordersWithItems = orderLocalSource.getDetailsForOrder(orderNumber)
        // Returns null when no order is stored under this number, so callers must handle a missing
        // order.
        return if (ordersWithItems.order != null) OrderMapper.toOrderWithItems(
            context,
            ordersWithItems.order,
            ordersWithItems.items
        )
        else
            null
    }


    override suspend fun getDetailsForLocalOrderById(orderId: Long): OrderDetailsModel {
        // This overload yields an order and item pair and maps it without a null check, unlike the
        // lookup by number.
        orderLocalSource.getDetailsForOrder(orderId).let {
            return OrderMapper.toOrderWithItems(context, it.first, it.second)
        }
    }

    // Fetches the order from the remote source and merges it with the locally stored items,
    // then completes the items with the details of the locally known products
    override suspend fun getDetailsForRemoteOrder(orderNumber: String): OrderDetailsModel {
        val customerModel = (customerRepo as CustomerRepositoryImpl).getCachedCustomerModel()
        val dataSource = customerModel.dataSource
        val listOfOrders =
            OrderDetailsRequest.Order(orderNumber = orderNumber)
        val request = OrderDetailsRequest(listOf(listOfOrders))
        // The stored items for the same number go to whichever mapper runs, so the remote result
        // is merged with them.
        val ordersWithItems = orderLocalSource.getDetailsForOrder(orderNumber)
        val remoteResult: OrderDetailsModel =
            when (dataSource) {
                EntityKind.EntityKindDefault -> {
                    val commerceOrder = medCommerceApi.getOrderDetails(orderNumber)
                    RemoteOrderMapper.mapOrderDetails(
                        commerceOrder,
                        ordersWithItems.items
                    )
                }

                // The portal API takes the request built above, which wraps this one order number.
                EntityKind.EntitySubKind.EntitySubKindSecond -> {
                    val response =
                        CustomerPortalManager.Provider.getInstance(context).api.getOrderDetails(
                            request
                        )
                    RemoteOrderMapper.mapOrderDetailsResponse(
                        response,
                        ordersWithItems.items
                    )
                }

                // This data source has no remote order details, so reaching it throws rather than
                // returning a partial model.
                EntityKind.EntitySubKind.EntitySubKindFirst -> throw IllegalStateException("Remote orders for default order is not available. This code should be reachable")
            }

        // Only the items are enriched; the remote order header is passed through as mapped.
        val filledInOrderItems = fillInOrderItemsDetails(remoteResult.items)

        return OrderDetailsModel(order = remoteResult.order, items = filledInOrderItems)
    }
}
