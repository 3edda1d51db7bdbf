package app.account

import com.google.gson.annotations.SerializedName

/**
 * Orders the shared basket; the confirmation goes to the given e-mail addresses.
 */
data class MDOrderRequest(
    @SerializedName("PlacedByCustomerEmails") val placedByCustomerEmails: List<String>,
    @SerializedName("BillingAddressId") val billingAddressId: String?
)
