package app.account

/**
 * Claims of a decoded JWT. exp, iat, nbf and auth_time are JWT NumericDate values in whole seconds
 * since the epoch, not milliseconds; for example, exp - iat = 3600 means a one-hour lifetime. The
 * MelledorId* claims are held here as plain strings, so the nested types below are not filled in when
 * this class is decoded.
 */
data class MelledorTokenDecoded(
    @m8.b_2("acr") val acr: String,
    @m8.b_2("aud") val aud: String,
    @m8.b_2("auth_time") val authTime: Int,
    @m8.b_2("exp") val exp: Int,
    @m8.b_2("getMoreClaims") val getMoreClaims: String,
    @m8.b_2("iat") val iat: Int,
    @m8.b_2("iss") val iss: String,
    @m8.b_2("nbf") val nbf: Int,
    @m8.b_2("sub") val sub: String,
    @m8.b_2("ver") val ver: String,
    @m8.b_2("MelledorIdAgreements") val melledorIdAgreements: String,
    @m8.b_2("MelledorIdApplication") val melledorIdApplication: String,
    @m8.b_2("MelledorIdBase") val melledorIdBase: String,
    @m8.b_2("MelledorIdContact") val melledorIdContact: String,
    @m8.b_2("MelledorIdCustomFields") val melledorIdCustomFields: String,
    @m8.b_2("MelledorIdOrganisation") val melledorIdOrganisation: String
) {
    data class MelledorIdApplication(
        @m8.b_2("acceptanceOfTermsAndConditionsId") val acceptanceOfTermsAndConditionsId: Int,
        @m8.b_2("applicationDomainId") val applicationDomainId: Int,
        @m8.b_2("clientAppId") val clientAppId: Int,
        @m8.b_2("directAccess") val directAccess: Boolean,
        @m8.b_2("invitationId") val invitationId: Int,
        @m8.b_2("termsAndConditionsId") val termsAndConditionsId: Int
    )

    data class MelledorIdBase(
        @m8.b_2("accountId") val accountId: Int,
        @m8.b_2("department") val department: String,
        @m8.b_2("eMail") val eMail: String,
        @m8.b_2("firstName") val firstName: String,
        @m8.b_2("identityProvider") val identityProvider: Int,
        @m8.b_2("lastChange") val lastChange: String,
        @m8.b_2("lastName") val lastName: String,
        @m8.b_2("salutation") val salutation: String
    )

    /**
     * parentOrganisationId and melledorSecondaryReference are typed Any, so a caller must check the
     * runtime type before using either value.
     */
    data class MelledorIdOrganization(
        @m8.b_2("city") val city: String,
        @m8.b_2("country") val country: String,
        @m8.b_2("federalState") val federalState: String,
        @m8.b_2("group") val group: Boolean,
        @m8.b_2("houseNumber") val houseNumber: String,
        @m8.b_2("lastChange") val lastChange: String,
        @m8.b_2("name") val name: String,
        @m8.b_2("organisationId") val organisationId: Int,
        @m8.b_2("organisationVerification") val organisationVerification: Int,
        @m8.b_2("parentOrganisationId") val parentOrganisationId: Any,
        @m8.b_2("street") val street: String,
        @m8.b_2("zeiss3rdPartySystem") val melledor3rdPartySystem: String,
        @m8.b_2("melledorCustomerNo") val melledorCustomerNo: String,
        @m8.b_2("melledorSecondaryReference") val melledorSecondaryReference: Any,
        @m8.b_2("zip") val zip: String
    )
}
