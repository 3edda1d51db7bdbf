/*
 * Availability answer for a product: the cut-off and delivery times as raw strings, plus an
 * in-stock flag.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class MDProductAvailabilityResponse(
        @SerializedName("CutOffTime") var cutOffTime: String,
        @SerializedName("DeliveryTime") var deliveryTime: String,
        @SerializedName("InStock") var inStock: Boolean = false
)
