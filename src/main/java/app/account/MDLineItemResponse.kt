package app.account

import com.google.gson.annotations.SerializedName

/**
 * Id the commerce API gave an added basket line item.
 */
data class MDLineItemResponse(
    @SerializedName("LineItemId") val id: String
)
