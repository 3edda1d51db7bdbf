/*
 * Gson-mapped order details: each order holds its state, line items and fulfillments with tracking
 * data. Every field defaults to null, so a missing key leaves null instead of failing.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class OrderDetailsResponse(
        @SerializedName("orders") val orders: List<Order>? = null
){
    /**
     * The key is the literal "$$hashKey", and the backslash only stops Kotlin string templating.
     * id_state_history is the only field read as a number.
     */
    data class Order(
            @SerializedName("id")   val id: String? = null,
            @SerializedName("state") val state: String? = null,
            @SerializedName("level") val level: String? = null,
            @SerializedName("items")  val items: List<Item>? = null,
            @SerializedName("fulfillments")   val fulfillments: List<Fulfillment>? = null,
            @SerializedName("id_state_history")  val historyId: Int? = null,
            @SerializedName("\$\$hashKey")  val hashKey: String? = null
    )
    /**
     * Quantity and price arrive as strings, so callers must parse them before doing arithmetic.
     */
    data class Item(
            @SerializedName("article_number")   val articleNumber: String? = null,
            @SerializedName("name")   val name: String? = null,
            @SerializedName("quantity")   val quantity: String? = null,
            @SerializedName("price")   val price: String? = null,
            @SerializedName("type")   val type: String? = null
    )

    /**
     * The extra parentheses inside these annotations only group the argument and change nothing.
     */
    data class Fulfillment(
            @SerializedName("id")   val id: String? = null,
            @SerializedName(("state"))   val state: String? = null,
            @SerializedName(("tracking_number"))   val trackingNumber: String? = null,
            @SerializedName(("carrier_name"))   val carrierName: String? = null

    )
}
