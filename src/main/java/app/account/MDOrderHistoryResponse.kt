/*
 * Maps an order-history JSON payload onto nested read-only data classes via Gson: a list of
 * orders, each with addresses and line items, and each line item with device, consumption, package
 * and surgery details. Each property binds to the exact, case-sensitive key in its SerializedName,
 * so a key that the server names differently leaves that property unset. Dates stay as raw strings
 * and are not parsed here.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class MDOrderHistoryResponse(
    @SerializedName("Orders") val orders: List<Order>
) {

    /**
     * Delivery and invoice addresses are nullable and may be absent independently of each other;
     * both share the Address shape.
     */
    data class Order (
        @SerializedName("Date") val date : String,
        @SerializedName("DeliveryAddress") val deliveryAddress: Address?,
        @SerializedName("Division") val division : String,
        @SerializedName("FedExAccount") val fedExAccount : String,
        @SerializedName("InvoiceAddress") val invoiceAddress: Address?,
        @SerializedName("LineItems") val lineItems: List<LineItem>,
        @SerializedName("OrderId") val orderId : String,
        @SerializedName("OrderState") val orderState : String,
        @SerializedName("PurchaseOrderReference") val purchaseOrderReference : String
    ) {

        /**
         * OrderProcessTypes is typed as a list of Any, so Gson fills it with its default JSON
         * mappings; for example, a JSON number 2 arrives as the Double 2.0 and a JSON object
         * arrives as a map.
         */
        data class Address (
            @SerializedName("AddressId") val addressId: String,
            @SerializedName("City") val city : String,
            @SerializedName("Company")  val company : String?,
            @SerializedName("Company2") val company2: String?,
            @SerializedName("CountryCode") val countryCode : String,
            @SerializedName("Fax") val fax : String,
            @SerializedName("OrderProcessTypes") val orderProcessTypes : List<Any>,
            @SerializedName("Phone") val phone : String,
            @SerializedName("PostalCode") val postalCode : String,
            @SerializedName("Street") val street : String,
            @SerializedName("UseFor") val useFor : List<String>
        )

        /**
         * Unlike its sibling fields, the identifier here is keyed item_id rather than a PascalCase
         * name, and Packages is nullable, so callers must handle null as well as an empty list.
         */
        data class LineItem (
            @SerializedName("item_id") val itemId : String,
            @SerializedName("Comment") val comment : String,
            @SerializedName(value = "ConsumptionInformation")
            val consumptionInformation: ConsumptionInformation?,
            @SerializedName(value = "DeviceInformation")
            val deviceInformation: DeviceInformation,
            @SerializedName(value = "EAN")
            val ean: String,
            @SerializedName(value = "FinalState")
            val finalState: Boolean,
            @SerializedName("OrderState")
            val orderState: String,
            @SerializedName("Packages")
            val packages: List<Package>?,
            @SerializedName(value = "ProductId")
            val productId: String,
            @SerializedName(value = "Quantity")
            val quantity: Int,
            @SerializedName(value = "SurgeryInformation")
            val surgeryInformation: SurgeryInformation?
        ) {
            data class DeviceInformation(
                @SerializedName(value = "DeviceId")
                val deviceId: String
            )

            // Its three Boolean flags read as false when their keys are missing from the JSON.
            data class ConsumptionInformation(
                @SerializedName(value = "Expired")
                val expired: Boolean,
                @SerializedName(value = "Replace")
                val replace: Boolean,
                @SerializedName(value = "SerialNumber")
                val serialNumber: String,
                @SerializedName(value = "Sterile")
                val sterile: Boolean
            )

            // DeliveryDate, ExpectedDeliveryDate and TrackingUrl are plain strings; nothing here
            // checks their format.
            data class Package(
                @SerializedName("DeliveryDate")
                val deliveryDate: String,
                @SerializedName("ExpectedDeliveryDate")
                val expectedDeliveryDate: String,
                @SerializedName("TrackingUrl")
                val trackingUrl: String
            )

            // All surgery fields, Eye included, are free-form strings rather than enums.
            data class SurgeryInformation(
                @SerializedName(value = "Eye")
                val eye: String,
                @SerializedName(value = "PatientInsurance")
                val patientInsurance: String,
                @SerializedName(value = "PatientReferenceId")
                val patientReferenceId: String,
                @SerializedName(value = "SurgeryDate")
                val surgeryDate: String,
                @SerializedName(value = "Treatment")
                val treatment: String
            )

        }

    }

}
