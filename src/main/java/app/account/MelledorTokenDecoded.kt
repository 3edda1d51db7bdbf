package app.account

import com.google.gson.annotations.SerializedName

/**
 * Claims of a decoded JWT. exp, iat, nbf and auth_time are JWT NumericDate values in whole seconds
 * since the epoch, not milliseconds; for example, exp - iat = 3600 means a one-hour lifetime. The
 * MelledorId* claims are held here as plain strings, so the nested types below are not filled in when
 * this class is decoded.
 */
data class MelledorTokenDecoded(
    @SerializedName("acr") val acr: String,
    @SerializedName("aud") val aud: String,
    @SerializedName("auth_time") val authTime: Int,
    @SerializedName("exp") val exp: Int,
    @SerializedName("getMoreClaims") val getMoreClaims: String,
    @SerializedName("iat") val iat: Int,
    @SerializedName("iss") val iss: String,
    @SerializedName("nbf") val nbf: Int,
    @SerializedName("sub") val sub: String,
    @SerializedName("ver") val ver: String,
    @SerializedName("MelledorIdAgreements") val melledorIdAgreements: String,
    @SerializedName("MelledorIdApplication") val melledorIdApplication: String,
    @SerializedName("MelledorIdBase") val melledorIdBase: String,
    @SerializedName("MelledorIdContact") val melledorIdContact: String,
    @SerializedName("MelledorIdCustomFields") val melledorIdCustomFields: String,
    @SerializedName("MelledorIdOrganisation") val melledorIdOrganisation: String
) {
    data class MelledorIdApplication(
        @SerializedName("acceptanceOfTermsAndConditionsId") val acceptanceOfTermsAndConditionsId: Int,
        @SerializedName("applicationDomainId") val applicationDomainId: Int,
        @SerializedName("clientAppId") val clientAppId: Int,
        @SerializedName("directAccess") val directAccess: Boolean,
        @SerializedName("invitationId") val invitationId: Int,
        @SerializedName("termsAndConditionsId") val termsAndConditionsId: Int
    )

    data class MelledorIdBase(
        @SerializedName("accountId") val accountId: Int,
        @SerializedName("department") val department: String,
        @SerializedName("eMail") val eMail: String,
        @SerializedName("firstName") val firstName: String,
        @SerializedName("identityProvider") val identityProvider: Int,
        @SerializedName("lastChange") val lastChange: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("salutation") val salutation: String
    )

    /**
     * parentOrganisationId and melledorSecondaryReference are typed Any, so a caller must check the
     * runtime type before using either value.
     */
    data class MelledorIdOrganization(
        @SerializedName("city") val city: String,
        @SerializedName("country") val country: String,
        @SerializedName("federalState") val federalState: String,
        @SerializedName("group") val group: Boolean,
        @SerializedName("houseNumber") val houseNumber: String,
        @SerializedName("lastChange") val lastChange: String,
        @SerializedName("name") val name: String,
        @SerializedName("organisationId") val organisationId: Int,
        @SerializedName("organisationVerification") val organisationVerification: Int,
        @SerializedName("parentOrganisationId") val parentOrganisationId: Any,
        @SerializedName("street") val street: String,
        @SerializedName("zeiss3rdPartySystem") val melledor3rdPartySystem: String,
        @SerializedName("melledorCustomerNo") val melledorCustomerNo: String,
        @SerializedName("melledorSecondaryReference") val melledorSecondaryReference: Any,
        @SerializedName("zip") val zip: String
    )
}
