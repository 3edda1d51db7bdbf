/*
 * Describes the JSON shape of a basket for Gson: a top-level object with order-wide fields and a
 * LineItems array, each element mapped to a nested BasketLineItem by the exact, case-sensitive key
 * in its SerializedName.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class MDBasketResponse (
    @SerializedName(value = "ConfirmationRecipients")
    val confirmationRecipients : List<String>,

    @SerializedName(value = "FedExAccount")
    val fedExAccount : String,

    @SerializedName(value = "PurchaseOrderReference")
    val purchaseOrderReference : String,

    @SerializedName(value = "Comment")
    val comment : String,


    @SerializedName(value = "LineItems")
    val lineItems: List<BasketLineItem>
) {
    /**
     * One basket entry; its identifiers and surgery or consumption details are nullable, while
     * Quantity is a primitive Int that reads as 0 when the key is absent from the JSON.
     */
    data class BasketLineItem(
        @SerializedName(value = "ProductId")
        val productId: String?,
        @SerializedName(value = "EAN")
        val ean : String?,

        @SerializedName(value = "Quantity")
        val quantity: Int,

        @SerializedName(value = "InvoiceAddress")
        val invoiceAddress : String?,

        @SerializedName(value = "Comment")
        val comment : String?,

        @SerializedName(value = "SurgeryInformation")
        val surgeryInformation: SurgeryInformation?,

        @SerializedName(value = "ConsumptionInformation")
        val consumptionInformation: ConsumptionInformation?,

        @SerializedName(value = "LineItemId")
        val lineItemId: String
    )
}
