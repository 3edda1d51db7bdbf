package app.account

import com.google.gson.annotations.SerializedName

/**
 * Commerce API address list; Types holds "Invoice" and/or "Delivery", a LENS attribute marks the
 * default billing (IsEnabled) and delivery (IsPrimary) address.
 */
data class RemoteAddressList(
    @SerializedName("Entries") val entries: List<Entry>
) {
    data class Entry(
        @SerializedName("AddressId") val addressId: String?,
        @SerializedName("Name") val name: String?,
        @SerializedName("Additional") val additional: String?,
        @SerializedName("Street") val street: String?,
        @SerializedName("ZipCode") val zipCode: String?,
        @SerializedName("City") val city: String?,
        @SerializedName("CountryCode") val countryCode: String?,
        @SerializedName("Types") val types: List<String>,
        @SerializedName("Attributes") val attributes: List<AddressAttribute>
    )

    data class AddressAttribute(
        @SerializedName("Name") val name: String,
        @SerializedName("IsEnabled") val isEnabled: Boolean,
        @SerializedName("IsPrimary") val isPrimary: Boolean
    )
}
