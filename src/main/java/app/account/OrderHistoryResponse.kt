/*
 * Order history as Gson maps it: a list of orders, each with a date, an order number and a state,
 * all as plain strings.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class OrderHistoryResponse(
        @SerializedName("orders") var orders: List<Order>
) {
        data class Order(
                @SerializedName("date") var date: String,
                @SerializedName("ordernumber") var orderNumber: String,
                @SerializedName("state") var state: String)
}
