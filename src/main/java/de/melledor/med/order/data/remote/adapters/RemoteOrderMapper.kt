package de.melledor.med.order.data.remote.adapters

import app.account.OrderHistoryResponse
import app.account.OrderHistoryResponse2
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
     * Only package delivery dates use this pattern, e.g. "05.03.2021 14:30"; other dates use the
     * repository format.
     */
    private val dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

    private fun parseDate(
        date: String,
        dateFormatter: DateTimeFormatter
    ): Long {
        // Blank input gives 0L without a report; unparsable input also gives 0L, reported with the
        // current time in the same format to compare.
        return try {
            when {
                date.isNotBlank() -> dateFormatter.parseMillis(date)
                else -> 0L
            }
        } catch (e: Exception) {
            ErrorReporter.reportTrace(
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
        // Matches enum names ignoring case; anything else becomes UNKNOWN and is reported, as is
        // an input that names UNKNOWN itself.
        val orderStatus = OrderStatus.values().find {
            it.name.equals(status, ignoreCase = true)
        } ?: OrderStatus.UNKNOWN
        if (orderStatus == OrderStatus.UNKNOWN) {
            ErrorReporter.reportTrace(
                RuntimeException("Cannot parse order status from response: [$status]"),
                mapOf("orderStatus" to status)
            )
        }
        return orderStatus
    }

    fun mapAddress(
        remoteAddress: OrderHistoryResponse.Order.OrderAddress?
    ): OrderModel.Address? {
        if (remoteAddress == null) return null
        return OrderModel.Address(
            addressId = remoteAddress.addressId,
            companyName = remoteAddress.company ?: remoteAddress.name ?: "",
            streetName = remoteAddress.street,
            zipcode = remoteAddress.postalCode,
            cityName = remoteAddress.city,
            countryCode = remoteAddress.countryCode
        )
    }

    fun mapOrderDetails(
        remoteOrderDetails: OrderHistoryResponse.Order,
        localItems: List<OrderLineItem>
    ): OrderDetailsModel {
        val remoteItems = remoteOrderDetails.lineItems
        // Each local item is matched to at most one remote item, by EAN or else by material number
        val unmatchedLocalItems = localItems.toMutableList()
        // A non-blank EAN is the only key tried; the material number is used only when the EAN is
        // blank. Matched local items are removed, so two remote items with one shared EAN against
        // one local item leave the second unmatched.
        val models = remoteItems.map { remoteItem ->
            val ean = remoteItem.ean
            val materialNr = remoteItem.productId
            var matchLocalItem: OrderLineItem? = null
            if (ean.isNullOrBlank()) {
                if (!materialNr.isNullOrBlank()) {
                    for (i in unmatchedLocalItems.indices) {
                        if (materialNr == unmatchedLocalItems[i].materialNr) {
                            // Breaking right after removeAt keeps the loop off shifted indices.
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
            remoteItem to matchLocalItem
        }.map { (remoteItem, matchLocalItem) ->
            OrderItemModel(
                lineItemId = matchLocalItem?.id ?: -1L,
                itemId = remoteItem.itemId,
                serialBatchNr = remoteItem.consumptionInformation?.replace,
                expiryDate = remoteItem.consumptionInformation?.expired,
                quantity = remoteItem.quantity,
                status = OrderStatus.values().find {
                    it.name.equals(remoteItem.orderState, ignoreCase = true)
                } ?: OrderStatus.UNKNOWN,
                patientRIN = remoteItem.surgeryInformation?.patientReferenceId,
                patientType = when (remoteItem.surgeryInformation?.patientInsurance) {
                    "Public" -> PatientType.PUBLIC
                    "Private" -> PatientType.PRIVATE
                    else -> PatientType.UNDEFINED
                },
                eyeSide = when (remoteItem.surgeryInformation?.eye) {
                    "left" -> EyeSide.LEFT
                    "right" -> EyeSide.RIGHT
                    else -> EyeSide.UNDEFINED
                },
                therapyType = when (remoteItem.surgeryInformation?.treatment) {
                    "Ambulant" -> TherapyType.AMBULANT
                    "Stationary" -> TherapyType.STATIONARY
                    else -> TherapyType.UNDEFINED
                },
                sterility = when (remoteItem.consumptionInformation?.serialNumber) {
                    true -> Sterility.STERILE
                    false -> Sterility.UNSTERILE
                    else -> Sterility.UNDEFINED
                },
                surgeryDate = remoteItem.surgeryInformation?.surgeryDate
                    ?.let { parseDate(it, OrderHistoryRepositoryImpl.dateFormat) }
                    ?: 0L,
                comment = remoteItem.comment,
                position = matchLocalItem?.position ?: -1,
                ean = remoteItem.ean,
                materialNr = remoteItem.productId,
                packages = remoteItem.packages?.map {
                    OrderItemModel.Package(
                        deliverDate = parseDate(it.deliveryDate, dateTimeFormatter),
                        trackingLink = it.trackingUrl,
                    )
                }
            )
        }

        return OrderDetailsModel(
            order = OrderModel(
                orderNo = remoteOrderDetails.orderId,
                dateAt = parseDate(remoteOrderDetails.date, OrderHistoryRepositoryImpl.dateFormat),
                billAddress = mapAddress(remoteOrderDetails.invoiceAddress),
                shipAddress = mapAddress(remoteOrderDetails.deliveryAddress),
                status = parseOrderStatus(remoteOrderDetails.orderState),
                itemSize = models.size
            ),
            items = models
        )
    }

    fun mapOrderHistory(
        orderHistoryResponse: OrderHistoryResponse2
    ): List<OrderModel> {
        val orders = mutableListOf<OrderModel>()
        // Orders keep the response order.
        orderHistoryResponse.orders.forEach { orderResponse ->
            orders.add(
                OrderModel(
                    orderNo = orderResponse.orderNumber,
                    dateAt = parseDate(orderResponse.date, OrderHistoryRepositoryImpl.dateFormat),
                    status = parseOrderStatus(orderResponse.state),
                    itemSize = -1,
                )
            )
        }
        return orders
    }
}
