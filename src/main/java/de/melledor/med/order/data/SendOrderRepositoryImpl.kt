/*
 * Sends the current local order to one of three services (a customer portal as hand-built JSON, a
 * commerce API, or an order backend) and returns a success or failure result. Every path reads the
 * order from OrderLocalSource. On success it archives that order through
 * archiveOrderAndCreateNewOne. On failure it builds a SendOrderError, reports it together with the
 * request payload through reportSendFailure, and saves the order as not archived. The portal path
 * keeps an order-content hash in the "OrderManager" preferences to decide whether to reuse the
 * order number, and archiving resets that hash to an empty string.
 */
package de.melledor.med.order.data

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import reporting.ErrorReporter
import reporting.SessionLog
import db.MedCommerceApi
import de.melledor.med.mobilescanner.http.order_inventory_post.OrderPostRequest
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.mobilescanner.utils.OrderHash
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.db_entities.Backend
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.domain.SendOrderUseCase.Failure as SendOrderFailure
import de.melledor.med.order.domain.SendOrderUseCase.SendOrderResult
import de.melledor.med.order.domain.SendOrderUseCase.Success as SendOrderSuccess
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType
import de.melledor.med.order.googleplay.R
import app.account.MDOrderRequest
import app.domain.model.CustomerModel
import app.domain.model.SendOrderError
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import network.OrderBackendApi
import network.PortalErrorParser
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import portal.PortalErrorKeys
import portal.PortalFormats
import com.google.gson.reflect.TypeToken
import repository.SendOrderRepository
import retrofit2.HttpException
import java.io.IOException

/**
 * Holds no mutable state of its own; all order state lives in the saved Order and the shared
 * preferences.
 */
class SendOrderRepositoryImpl(
    private val context: Context,
    private val orderBackendApi: OrderBackendApi,
    private val orderLocalSource: OrderLocalSource,
    private val medCommerceApi: MedCommerceApi
) : SendOrderRepository {

    /**
     * Six-digit day, month and two-digit-year text, used only inside order numbers built by
     * sendOrderToOrderBackend.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("ddMMyy")
    private val gson = Gson()

    /**
     * The action name comes from the customer's backend, not from the send method that failed, so
     * a failure is labelled "sendJsonOrder" only for CUSTOMER_PORTAL customers.
     */
    fun reportSendFailure(
        customer: CustomerModel,
        requestJson: String,
        error: SendOrderError
    ) {
        val actionName = if (customer.backend == Backend.CUSTOMER_PORTAL) "sendJsonOrder" else "sendMailOrder"

        // Unauthorized failures are also written to the session log, but every failure still goes
        // to the error reporter below.
        if (error.isUnauthorized) {
            SessionLog.logUnauthorized(actionName, error.statusCode, error.message, error.cause)
        }

        val exception = RuntimeException(
            "Order send failed because of an error: [${error.statusCode}] ${error.message}",
            error.cause
        )
        ErrorReporter.report(
            exception, mapOf(
                "statusCode" to error.statusCode.toString(),
                "actionName" to actionName,
                "requestBody" to requestJson,
                "errorBody" to error.errorBody,
                "msgError" to error.message
            )
        )
    }

    /**
     * A subclass keeps the List<String> generic type at runtime so Gson can build a typed list.
     */
    class StringListTypeToken : TypeToken<List<String>>()

    /**
     * The date and archived flag are saved before a current order is requested, and the stored
     * hash is cleared so the next portal send never matches it and always gets a fresh order
     * number.
     */
    suspend fun archiveOrderAndCreateNewOne(order: Order, datetime: DateTime): Unit {
        order.date = datetime.millis
        order.isArchived = true
        order.save()
        orderLocalSource.createCurrentOrderIfAbsent()
        context.getSharedPreferences("OrderManager", Context.MODE_PRIVATE).edit().putString("order_hash_sum", "").apply()
    }

    override suspend fun sendOrderToCustomerPortal(
        datetime: DateTime,
        customer: CustomerModel
    ): SendOrderResult {
        val errorKeys = PortalErrorKeys()
        var order = orderLocalSource.currentOrder()
        val formatter = PortalFormats.formatter
        var hash: String? = null

        // An IOException leaves hash null, which forces a new order number below.
        try {
            hash = OrderHash.hash(order.serializeWithOrderItems())
        } catch (e: IOException) {
            //Do nothing
        }

        val oldHash = context.getSharedPreferences("OrderManager", Context.MODE_PRIVATE).getString("order_hash_sum", "")

        // A new number is made when hashing failed, the order has no number, or its content
        // changed since the last attempt. Otherwise a resend of unchanged content carries the same
        // uniqueorderid, which the error branch can recognise as already placed.
        if (hash == null || TextUtils.isEmpty(order.orderNumber) || hash != oldHash) {
            // Device id, a dash, then the send time in epoch milliseconds.
            val newOrderNumber = DeviceUtils.getDeviceId(context) + '-' + datetime.millis
            order.orderNumber = newOrderNumber
            context.getSharedPreferences("OrderManager", Context.MODE_PRIVATE).edit().putString("order_hash_sum", hash).apply()
            order.save()
        }

        val orderNumber = order.orderNumber
        val items = order.items
        // The order's billing address supplies each item's billingaddressid, and its delivery
        // address supplies the top-level shippingaddressid.
        val shippingAddress = order.billingAddress
        val deliveryAddress = order.deliveryAddress
        val additionalRecipient = customer.additionalRecipients

        val orderobj = JSONObject()
        try {
            orderobj.put("uniqueorderid", orderNumber)
            // The recipients value is parsed as JSON array text; if parsing fails, the
            // JSONException ends building at the catch below.
            if (additionalRecipient != null) orderobj.put("recipients", JSONArray(additionalRecipient))
            orderobj.put("shippingaddressid", deliveryAddress.addressId)
            orderobj.put("date", formatter.print(datetime))

            val itemsobj = JSONArray()
            for (item in items) {
                val itemobj = JSONObject()
                // Each optional field is added only when non-empty, so absent values are omitted
                // rather than sent as empty strings.
                if (!TextUtils.isEmpty(item.materialNr)) {
                    itemobj.put("sku", item.materialNr)
                }
                itemobj.put("quantity", item.amount)
                itemobj.put("billingaddressid", shippingAddress.addressId)
                if (!TextUtils.isEmpty(item.comment)) {
                    itemobj.put("comment", item.comment)
                }
                // Consumption details are sent only for items that have a serial number.
                if (!TextUtils.isEmpty(item.serial)) {
                    val consumptioninfo = JSONObject()
                    consumptioninfo.put("serialnumber", item.serial)
                    consumptioninfo.put("replace", item.isReplacement)
                    consumptioninfo.put("sterile", item.getSterility(context) == Sterility.STERILE)
                    consumptioninfo.put("expired", item.isProductExpired)
                    itemobj.put("consumptioninfo", consumptioninfo)
                }
                val surgeryinfo = JSONObject()
                if (!TextUtils.isEmpty(item.patientName)) {
                    surgeryinfo.put("patientid", item.patientName)
                }
                // UNDEFINED patient type, eye and therapy leave their keys out entirely.
                when (item.getPatientType(context)) {
                    PatientType.PRIVATE -> surgeryinfo.put("patienttype", context.getString(R.string.patient_type_private_portal))
                    PatientType.PUBLIC -> surgeryinfo.put("patienttype", context.getString(R.string.patient_type_public_portal))
                    PatientType.UNDEFINED -> {}
                }

                when (item.getEye(context)) {
                    EyeSide.RIGHT -> surgeryinfo.put("eye", context.getString(R.string.eye_right_portal))
                    EyeSide.LEFT -> surgeryinfo.put("eye", context.getString(R.string.eye_left_portal))
                    EyeSide.UNDEFINED -> {
                    }
                }

                when (item.getTherapy(context)) {
                    TherapyType.STATIONARY -> surgeryinfo.put("therapy", context.getString(R.string.therapy_stationary_portal))
                    TherapyType.AMBULANT -> surgeryinfo.put("therapy", context.getString(R.string.therapy_ambulant_portal))
                    TherapyType.UNDEFINED -> {
                    }
                }

                // An operation date of zero or less counts as unset.
                if (item.operationDate > 0) {
                    surgeryinfo.put("surgerydate", formatter.print(item.operationDate))
                }

                // An empty JSONObject prints as "{}", so surgeryinfo is attached only if at least
                // one key was put.
                if ("{}" != surgeryinfo.toString()) {
                    itemobj.put("surgeryinfo", surgeryinfo)
                }
                itemsobj.put(itemobj)
            }
            orderobj.put("items", itemsobj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody = orderobj.toString()
        val body = requestBody.toRequestBody("application/json".toMediaType())

        return try {
            val provider = CustomerPortalManager.Provider.getInstance(context)
            val response = provider.api.sendOrder(body)
            // The portal's own order number replaces the local one. An empty orders list throws
            // here and is handled as a failure with status -1.
            val orderNumberFromPortal = response.orders[0].orderNumber
            order.orderNumber = orderNumberFromPortal
            order.save()
            archiveOrderAndCreateNewOne(order, datetime)
            SendOrderSuccess(orderNumberFromPortal)
        } catch (e: Throwable) {
            var isDuplicateOrder = false
            var reason: String? = null
            var errorBody: String? = null

            try {
                // Only HttpException carries a response; any other throwable skips parsing and
                // ends as a failure with a null reason.
                val errorResponse = (e as? HttpException)?.response()
                if (errorResponse != null) {
                    val rawResponse = errorResponse.raw()
                    val rawMessage = rawResponse.message
                    // The error body stream is read once here and kept both for parsing and for
                    // the report.
                    errorBody = errorResponse.errorBody()?.string()

                    if (!errorBody.isNullOrBlank()) {
                        try {
                            val errorObj = JSONObject(errorBody)
                            reason = errorObj.optString(errorKeys.messageKey, "")

                            // 422 with code 20 is handled as an already placed order
                            if (rawResponse.code == 422 && errorObj.optInt(errorKeys.codeKey, 0) == 20) {
                                isDuplicateOrder = true
                            }
                        } catch (e: Exception) {
                            ErrorReporter.report(RuntimeException("Fail to parse customer portal response", e))
                        }
                    }

                    // Falls back to parsing the HTTP status message as JSON when the body gave no
                    // reason.
                    if (!isDuplicateOrder && TextUtils.isEmpty(reason)) {
                        try {
                            reason = JSONObject(rawMessage).optString(errorKeys.messageKey, "")
                        } catch (e: Exception) {
                            ErrorReporter.report(RuntimeException("Fail to parse customer portal response", e))
                        }
                    }
                }
            } catch (e: Exception) {
                ErrorReporter.report(IllegalStateException("Error handling customer portal error", e))
            }

            // A duplicate is archived like a normal success, so the user is not asked to resend
            // it.
            if (isDuplicateOrder) {
                archiveOrderAndCreateNewOne(order, datetime)
                return SendOrderSuccess(orderNumber)
            }

            order.orderNumber = order.orderNumber.toString()
            order.save()

            // -1 marks failures that have no HTTP status, such as I/O errors or an empty response
            // list.
            val statusCode = if (e is HttpException) e.code() else -1
            val isUnauthorized = statusCode == 401 || statusCode == 403
            val sendError = SendOrderError(
                cause = e,
                statusCode = statusCode,
                message = reason,
                isUnauthorized = isUnauthorized,
                errorBody = errorBody
            )

            reportSendFailure(customer, requestBody, sendError)

            // The order is saved unarchived so it remains the order that currentOrder returns for
            // a retry.
            order.isArchived = false
            order.save()

            // Returns the number sent as uniqueorderid, since no portal number was received.
            SendOrderFailure(orderNumber, sendError)
        }
    }

    override suspend fun sendOrderToMedCommerce(
        datetime: DateTime,
        customer: CustomerModel
    ): SendOrderResult {
        val order = orderLocalSource.currentOrder()
        // The customer's recipients are stored as JSON array text and decoded into a list.
        val additionalRecipients: List<String> =
            gson.fromJson(customer.additionalRecipients, StringListTypeToken().type)

        val mdOrderRequest = MDOrderRequest(
            placedByCustomerEmails = additionalRecipients,
            billingAddressId = order.deliveryAddress?.addressId
        )

        return try {
            val response = medCommerceApi.sendOrder(mdOrderRequest)
            // A null orders list or number throws here and is handled as a failure with status -1.
            val orderId = response.orders!!.first().number!!
            order.orderNumber = orderId
            order.save()
            archiveOrderAndCreateNewOne(order, datetime)
            SendOrderSuccess(orderId)
        } catch (e: Throwable) {
            // Unarchived first, so the order stays sendable even if reporting throws.
            order.isArchived = false
            order.save()

            val statusCode: Int
            val errorBody: String?
            if (e is HttpException) {
                statusCode = e.code()
                // Reading the error body consumes it; it is read only for HTTP failures.
                errorBody = e.response()?.errorBody()?.string()
            } else {
                statusCode = -1
                errorBody = null
            }

            val isUnauthorized = statusCode == 401 || statusCode == 403
            val sendError = SendOrderError(
                cause = e,
                statusCode = statusCode,
                message = null,
                isUnauthorized = isUnauthorized,
                errorBody = errorBody
            )
            // The request is serialized only on failure, for the report.
            val requestJson = gson.toJson(mdOrderRequest)
            reportSendFailure(customer, requestJson, sendError)
            // No order number exists locally on this path, so the failure carries an empty string.
            SendOrderFailure("", sendError)
        }
    }

    override suspend fun sendOrderToOrderBackend(
        datetime: DateTime,
        customer: CustomerModel
    ): SendOrderResult {
        val order = orderLocalSource.currentOrder()
        // Gives six digits of day, month and year for the order number.
        val date = dateFormatter.print(datetime)

        // Joins customer number, device number, date and counter with dashes, e.g. customer 123,
        // device 4 and counter 7 give "123-4-" followed by the six date digits, then "-7".
        val orderNumber = StringBuilder()
            .append(customer.number)
            .append("-")
            .append(customer.deviceNumber)
            .append("-")
            .append(date)
            .append("-")
            .append(customer.counter)
            .toString()

        // Saved before sending, so the number stays on the order even if the send fails.
        order.orderNumber = orderNumber
        order.save()

        val requestPost = OrderPostRequest(
            context,
            customer,
            order,
            order.items,
            context.getString(R.string.app_version, DeviceUtils.getAppVersion(context)),
            context.getString(R.string.language_code)
        )

        // Serialized before the call so the failure report shows exactly what was sent.
        val orderJson = Gson().toJson(requestPost)

        return try {
            // The response body is not used; success returns the locally built number.
            orderBackendApi.sendOrder(requestPost)
            archiveOrderAndCreateNewOne(order, datetime)
            SendOrderSuccess(orderNumber)
        } catch (e: Throwable) {
            // Message and body come from the shared parser instead of being read here.
            val errorInfo = PortalErrorParser.parse(e)
            val statusCode = if (e is HttpException) e.code() else -1
            val isUnauthorized = statusCode == 401 || statusCode == 403
            val sendError = SendOrderError(
                cause = e,
                statusCode = statusCode,
                message = errorInfo.message,
                isUnauthorized = isUnauthorized,
                errorBody = errorInfo.body
            )

            reportSendFailure(customer, orderJson, sendError)

            // Kept unarchived after reporting, so it can be sent again with the same number.
            order.isArchived = false
            order.save()
            SendOrderFailure(orderNumber, sendError)
        }
    }
}
