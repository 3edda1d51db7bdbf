/*
 * Converts stored order, order item and address entities into domain models. toOrderWithItems maps
 * the order through toOrderModel, which maps both addresses with toAddressModel, then maps each
 * item in list order. Every order and item gets OrderStatus.NO_STATUS, and fields with no local
 * source, such as remoteId and packages, are left null.
 */
package app.order.mapping

import android.content.Context
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderStatus
import app.domain.model.OrderDetailsModel

object OrderMapper {

    @JvmStatic
    fun toOrderModel(localOrder: Order): OrderModel {
        // The id is read with !!, so an entity whose id is still null throws a
        // NullPointerException instead of producing a model.
        return OrderModel(
            localId = localOrder.id!!,
            orderNumber = localOrder.orderNumber,
            orderStatus = OrderStatus.NO_STATUS,
            billingAddress = localOrder.billingAddress.toAddressModel(),
            deliveryAddress = localOrder.deliveryAddress.toAddressModel(),
            date = localOrder.date,
            itemsCount = localOrder.itemsCount
        )
    }

    @JvmStatic
    fun toOrderWithItems(context: Context, order: Order, orderItems: List<OrderItem>): OrderDetailsModel {
        return OrderDetailsModel(
            order = toOrderModel(order),
            items = orderItems.map { item ->
                OrderItemModel(
                    localId = item.id!!,
                    remoteId = null,
                    serial = item.serial,
                    passedDate = item.passedDate,
                    replacement = item.isReplacement,
                    orderStatus = OrderStatus.NO_STATUS,
                    amount = item.amount,
                    patientName = item.patientName,
                    patientType = item.getPatientType(context),
                    eye = item.getEye(context),
                    therapy = item.getTherapy(context),
                    sterility = item.getSterility(context),
                    operationDate = item.operationDate,
                    comment = item.comment,
                    localPosition = item.position,
                    isUnsupportedProduct = item.isUnsupportedProduct,
                    ean = item.ean,
                    materialNr = item.materialNr,
                    name = item.name,
                    diopter = item.diopter,
                    cylinder = item.cylinder,
                    spherical = item.spherical,
                    packages = null
                )
            }
        )
    }

    @JvmStatic
    fun Address?.toAddressModel(): OrderModel.Address? {
        // A null address maps to null. A present one needs a non-null id, and a null name becomes
        // an empty string.
        return this?.let {
            OrderModel.Address(
                dbId = it.id!!,
                addressId = it.addressId,
                name = it.name ?: "",
                additional = it.additional,
                street = it.street,
                zipCode = it.zipCode,
                city = it.city,
                country = it.country
            )
        }
    }
}
