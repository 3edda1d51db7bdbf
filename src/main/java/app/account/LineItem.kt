/*
 * One order line as Gson maps it: a product given by ProductId or EAN, a quantity, and optional
 * nested surgery and consumption details.
 */
package app.account

import com.google.gson.annotations.SerializedName

/**
 * Quantity is the only non-nullable field, and an absent key leaves it at 0.
 */
data class LineItem(
        @SerializedName("ProductId") val  productId: String?,
        @SerializedName("EAN") val  ean: String?,
        @SerializedName("Quantity") val  quantity: Int,
        @SerializedName("InvoiceAddress") val  invoiceAddress: String?,
        @SerializedName("Comment") val  comment: String?,
        @SerializedName("SurgeryInformation") val  surgeryInformation: SurgeryInformation?,
        @SerializedName("ConsumptionInformation") val consumptionInformation: ConsumptionInformation?
)
