/*
 * Turns account-service order responses into domain OrderModel and OrderDetailsModel objects,
 * pairing remote line items with stored OrderLineItem rows so each item keeps its local id and
 * position. Dates go through parseDate and states through parseOrderStatus. Both fall back to
 * neutral values (0L, UNKNOWN) and send the bad input to ErrorReporter instead of throwing. Gaps
 * are filled with nulls, UNDEFINED enums and -1 markers, so callers get a complete model even from
 * sparse responses.
 */
package de.melledor.med.order.data.remote.adapters

import app.account.MDOrderHistoryResponse
import app.account.OrderDetailsResponse
import app.account.OrderHistoryResponse
import de.melledor.med.order.data.OrderHistoryRepositoryImpl
import de.melledor.med.order.data.local.db_entities.OrderLineItem
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderStatus
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType
import app.domain.model.OrderDetailsModel
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import reporting.ErrorReporter

object RemoteOrderMapper {

    /**
     * Used only for package delivery dates; order and surgery dates use
     * OrderHistoryRepositoryImpl.dateFormat.
     */
    private val dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

    private fun parseDate(
        date: String,
        dateFormatter: DateTimeFormatter
    ): Long {
        // A blank string returns 0L without a report. A string that fails to parse, such as "abc",
        // is reported together with the current time printed in the expected pattern, and then
        // also returns 0L.
        return try {
            when {
                date.isNotBlank() -> dateFormatter.parseMillis(date)
                else -> 0L
            }
        } catch (e: Exception) {
            ErrorReporter.report(
                RuntimeException("Cannot parse date string from response: $date", e),
                mapOf(
                    "format" to dateFormatter.print(System.currentTimeMillis()),
                    "date" to date
                )
            )
            0L
        }
    }

    fun parseOrderStatus(
        status: String,
    ): OrderStatus {
        // The match is case-insensitive on the enum constant name, so a lowercase spelling of a
        // constant resolves to it. Any other string, including an empty one, becomes UNKNOWN and
        // is reported.
        val orderStatus = OrderStatus.values().find {
            it.name.equals(status, ignoreCase = true)
        } ?: OrderStatus.UNKNOWN
        if (orderStatus == OrderStatus.UNKNOWN) {
            ErrorReporter.report(
                RuntimeException("Cannot parse order status from response: [$status]"),
                mapOf("orderStatus" to status)
            )
        }
        return orderStatus
    }

    fun mapAddress(
        remoteAddress: MDOrderHistoryResponse.Order.Address?
    ): OrderModel.Address? {
        // A missing address stays null rather than turning into an empty model.
        if (remoteAddress == null) return null
        // The name is company, else company2, else an empty string.
        return OrderModel.Address(
            addressId = remoteAddress.addressId,
            name = remoteAddress.company ?: remoteAddress.company2 ?: "",
            street = remoteAddress.street,
            zipCode = remoteAddress.postalCode,
            city = remoteAddress.city,
            country = remoteAddress.countryCode
        )
    }

    fun mapOrderDetails(
        remoteOrderDetails: MDOrderHistoryResponse.Order,
        localItems: List<OrderLineItem>
    ): OrderDetailsModel {
        val remoteItems = remoteOrderDetails.lineItems
        // Each local item is matched to at most one remote item, by EAN or else by material number
        val unmatchedLocalItems = localItems.toMutableList()
        val models = remoteItems.map { remoteItem ->
            val ean = remoteItem.ean
            val materialNr = remoteItem.productId
            var matchLocalItem: OrderLineItem? = null
            // The EAN decides whenever it is present, and the material number is tried only when
            // the EAN is null or blank. An item with neither gets no local match.
            if (ean.isNullOrBlank()) {
                if (!materialNr.isNullOrBlank()) {
                    for (i in unmatchedLocalItems.indices) {
                        if (materialNr == unmatchedLocalItems[i].materialNr) {
                            // Removing the match keeps a local row from pairing twice, and the
                            // break is needed because the indices go stale after removeAt.
                            matchLocalItem = unmatchedLocalItems.removeAt(i)
                            break
                        }
                    }
                }
            } else {
                for (i in unmatchedLocalItems.indices) {
                    if (ean == unmatchedLocalItems[i].ean) {
                        matchLocalItem = unmatchedLocalItems.removeAt(i)
                        break
                    }
                }
            }
            // A remote item without a match gets localId -1 and localPosition -1 in the next step.
            remoteItem to matchLocalItem
        }.map { (remoteItem, matchLocalItem) ->
            OrderItemModel(
                localId = matchLocalItem?.id ?: -1L,
                remoteId = remoteItem.itemId,
                serial = remoteItem.consumptionInformation?.serialNumber,
                replacement = remoteItem.consumptionInformation?.replace,
                amount = remoteItem.quantity,
                orderStatus = OrderStatus.values().find {
                    // This resolves like parseOrderStatus, but an unknown item state is not
                    // reported.
                    it.name.equals(remoteItem.orderState, ignoreCase = true)
                } ?: OrderStatus.UNKNOWN,
                patientName = remoteItem.surgeryInformation?.patientReferenceId,
                patientType = when (remoteItem.surgeryInformation?.patientInsurance) {
                    "Public" -> PatientType.PUBLIC
                    "Private" -> PatientType.PRIVATE
                    else -> PatientType.UNDEFINED
                },
                eye = when (remoteItem.surgeryInformation?.eye) {
                    "left" -> EyeSide.LEFT
                    "right" -> EyeSide.RIGHT
                    else -> EyeSide.UNDEFINED
                },
                therapy = when (remoteItem.surgeryInformation?.treatment) {
                    "Ambulant" -> TherapyType.AMBULANT
                    "Stationary" -> TherapyType.STATIONARY
                    else -> TherapyType.UNDEFINED
                },
                sterility = when (remoteItem.consumptionInformation?.sterile) {
                    // A null sterile flag falls through to UNDEFINED.
                    true -> Sterility.STERILE
                    false -> Sterility.UNSTERILE
                    else -> Sterility.UNDEFINED
                },
                operationDate = remoteItem.surgeryInformation?.surgeryDate
                    ?.let { parseDate(it, OrderHistoryRepositoryImpl.dateFormat) }
                    ?: 0L,
                comment = remoteItem.comment,
                localPosition = matchLocalItem?.position ?: -1,
                ean = remoteItem.ean,
                materialNr = remoteItem.productId,
                name = null,
                packages = remoteItem.packages?.mapTo(ArrayList()) {
                    // A package whose delivery date is blank or unparseable gets deliverDate 0L; a
                    // null packages list stays null.
                    OrderItemModel.Package(
                        deliverDate = parseDate(it.deliveryDate, dateTimeFormatter),
                        trackingUrl = it.trackingUrl,
                    )
                }
            )
        }

        // itemsCount counts the mapped remote items, not the local rows.
        return OrderDetailsModel(
            order = OrderModel(
                orderNumber = remoteOrderDetails.orderId,
                date = parseDate(remoteOrderDetails.date, OrderHistoryRepositoryImpl.dateFormat),
                billingAddress = mapAddress(remoteOrderDetails.invoiceAddress),
                deliveryAddress = mapAddress(remoteOrderDetails.deliveryAddress),
                orderStatus = parseOrderStatus(remoteOrderDetails.orderState),
                itemsCount = models.size
            ),
            items = models
        )
    }

    /**
     * Maps the customer portal's order details (first order of the response). Items are matched to
     * local items by material number; the portal sends no addresses, dates or surgery data.
     */
    fun mapOrderDetailsResponse(
        response: OrderDetailsResponse,
        localItems: List<OrderLineItem>
    ): OrderDetailsModel {
        // Only the first order is used, and a null or empty orders list throws here instead of
        // returning a model.
        val remoteOrder = response.orders!!.first()
        // A null state becomes an empty string, which is reported and yields UNKNOWN; every item
        // then carries the order's status.
        val orderStatus = parseOrderStatus(remoteOrder.state ?: "")
        val unmatchedLocalItems = localItems.toMutableList()
        // A null items list yields no models. Each matched local row leaves unmatchedLocalItems,
        // so duplicates of one article number pair with separate rows.
        val models = remoteOrder.items.orEmpty().map { remoteItem ->
            val matchLocalItem = unmatchedLocalItems.firstOrNull { it.materialNr == remoteItem.articleNumber }
                ?.also { unmatchedLocalItems.remove(it) }
            // The quantity arrives as text: "3" gives 3, while "3.0", null or other non-integer
            // text gives 0. The EAN comes from the matched local row, so it is null without a
            // match.
            OrderItemModel(
                localId = matchLocalItem?.id ?: -1L,
                remoteId = null,
                serial = null,
                replacement = null,
                amount = remoteItem.quantity?.toIntOrNull() ?: 0,
                orderStatus = orderStatus,
                patientName = null,
                patientType = PatientType.UNDEFINED,
                eye = EyeSide.UNDEFINED,
                therapy = TherapyType.UNDEFINED,
                sterility = Sterility.UNDEFINED,
                operationDate = 0L,
                comment = null,
                localPosition = matchLocalItem?.position ?: -1,
                ean = matchLocalItem?.ean,
                materialNr = remoteItem.articleNumber,
                name = remoteItem.name,
                packages = null
            )
        }
        return OrderDetailsModel(
            order = OrderModel(
                orderNumber = remoteOrder.id,
                billingAddress = null,
                deliveryAddress = null,
                orderStatus = orderStatus,
                date = 0L,
                itemsCount = models.size
            ),
            items = models
        )
    }

    /**
     * History entries carry no addresses, and itemsCount -1 marks the count as unknown from this
     * response.
     */
    fun mapOrderHistory(
        orderHistoryResponse: OrderHistoryResponse
    ): List<OrderModel> {
        val orders = mutableListOf<OrderModel>()
        // Bad states or dates in one entry only produce reports and fallback values, so the
        // remaining orders are still mapped in response order.
        orderHistoryResponse.orders.forEach { orderResponse ->
            orders.add(
                OrderModel(
                    orderNumber = orderResponse.orderNumber,
                    billingAddress = null,
                    deliveryAddress = null,
                    orderStatus = parseOrderStatus(orderResponse.state),
                    date = parseDate(orderResponse.date, OrderHistoryRepositoryImpl.dateFormat),
                    itemsCount = -1,
                )
            )
        }
        return orders
    }
}
