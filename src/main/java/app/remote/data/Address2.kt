package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Customer address of the user settings.
 */
data class Address2(
    @SerializedName("street") val street: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("zip") val zip: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("federal_state") val federalState: String?,
    @SerializedName("house_number") val houseNumber: String?,
    @SerializedName("group") val group: String?
)
