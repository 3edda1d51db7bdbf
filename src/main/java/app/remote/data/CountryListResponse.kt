/*
 * Gson fills these classes by their @SerializedName keys: one list of countries with their own
 * sign-in settings (app id, channel site name, shop URL) and one list of plain countries with code
 * and names.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Countries offered on the welcome screen: those with Melledor ID sign-in and those with QR-code
 * login only.
 */
data class CountryListResponse(
    @SerializedName("melledor_id_countries") val melledorIdCountries: List<MelledorIdCountry>,
    @SerializedName("countries") val countries: List<Country>
) {
    /**
     * Only state, clientSecret and productAvailEnabled are nullable, so only these may be absent.
     */
    data class MelledorIdCountry(
        @SerializedName("state") val state: String?,
        @SerializedName("application_id") val applicationId: String,
        @SerializedName("channel_site_name") val channelSiteName: String,
        @SerializedName("client_secret") val clientSecret: String?,
        @SerializedName("shop_base_url") val shopBaseUrl: String,
        @SerializedName("product_avail_enabled") val productAvailEnabled: Boolean?
    )

    data class Country(
        @SerializedName("country_code") val countryCode: String,
        @SerializedName("localized_name") val localizedName: String?,
        @SerializedName("name") val name: String
    )
}
