/*
 * Gson fills these classes by their @SerializedName keys: a list of addresses and, apart from it,
 * the ids of the billing and delivery addresses.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Customer addresses from the order backend or the customer portal; types holds "b" (billing)
 * and/or "s" (shipping).
 */
data class RemoteCustomerData(
    @SerializedName("address_list") val addressList: List<RemoteAddress>,
    @SerializedName("address_ids") val addressIds: AddressIds
) {
    /**
     * All fields but types may be null; types may hold "b" and "s" together when one address
     * serves both roles.
     */
    data class RemoteAddress(
        @SerializedName("address_id") val addressId: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("additional") val additional: String?,
        @SerializedName("street") val street: String?,
        @SerializedName("zip_code") val zipCode: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("country_code") val countryCode: String?,
        @SerializedName("types") val types: List<String>
    )

    /**
     * Either id may be null.
     */
    data class AddressIds(
        @SerializedName("billing_address_id") val billingAddressId: String?,
        @SerializedName("delivery_address_id") val deliveryAddressId: String?
    )
}
