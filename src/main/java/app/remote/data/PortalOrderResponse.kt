package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Customer portal answer to a sent order, holding the portal's order numbers.
 */
data class PortalOrderResponse(
    @SerializedName("orders") val orders: List<Order>
) {
    data class Order(
        @SerializedName("ordernumber") val orderNumber: String
    )
}
