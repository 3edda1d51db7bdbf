/*
 * Loads an order's detail lines from local storage or the remote source and returns them grouped
 * by package.
 */
package de.melledor.med.order.domain

import de.melledor.med.order.data.OrderDetailsRepositoryImpl
import de.melledor.med.order.domain.model.OrderModel
import app.domain.model.OrderDetailsModel

class GetOrderDetailsUseCase(
    private val orderDetailsRepository: OrderDetailsRepositoryImpl,
    private val orderGroupedUseCase: OrderDetailsGrouper
) {
    suspend operator fun invoke(orderModel: OrderModel): OrderDetailsGrouped {
        val rawDetailsModel: OrderDetailsModel
        // Orders with a local id are read locally; otherwise orderNumber must be non-null, or !!
        // throws.
        if (orderModel.isLocalIdSet) {
            rawDetailsModel = orderDetailsRepository.getDetailsForLocalOrderById(orderModel.localId)
        } else {
            rawDetailsModel = orderDetailsRepository.getDetailsForRemoteOrder(orderModel.orderNumber!!)
        }

        val groupedByPackage = orderGroupedUseCase.groupByPackage(rawDetailsModel)
        return groupedByPackage
    }
}
