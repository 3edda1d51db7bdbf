package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * The customer's recipient group from the order backend, with its hotline, the order-attachment
 * flag and the legal texts.
 */
data class RecipientGroup2(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("customer_address") val customerAddress: CustomerHotline?,
    @SerializedName("customer_flag") val customerFlag: Boolean,
    @SerializedName("privacy_policy") val privacyPolicy: LegalInfoData?,
    @SerializedName("legal_notice") val legalNotice: LegalInfoData?
)
