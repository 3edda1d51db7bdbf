/*
 * Gson-mapped list of orders, each reduced to an id and a status string.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class MDOrderResponse(
        @SerializedName("Orders") var orders: List<OrderItem>? = null

) {
    /**
     * The JSON key "OrderId" is stored in number.
     */
    data class OrderItem(
            @SerializedName("OrderId") val number: String? = null,
            @SerializedName("Status") val status: String? = null
    )
}
