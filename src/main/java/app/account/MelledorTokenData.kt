package app.account

/**
 * Contains account information
 * */
data class MelledorTokenData(
    val authTime: Int,
    val expirationTime: Int,
    val iss: String,
    val version: String,
    val application: Application,
    val base: Base,
    val organization: Organization
) {
    /**
     *  Contains information about the app that will be using the token
     * */
    data class Application(
        val clientAppId: Int,
        val applicationDomainId: Int?,
        val directAccess: Boolean,
        val invitationId: Int?,
        val termsAndConditionsId: Int?,
        val acceptanceOfTermsAndConditionsId: Int?
    )

    /**
     * Contains user information
     * */
    data class Base(
        val accountId: Int,
        val salutation: String?,
        val firstName: String,
        val lastName: String,
        val email: String,
        val department: String?,
        val identityProvider: Int?,
        val lastChange: String?
    )

    /**
     *  User organization data
     * */
    data class Organization(
        val organisationId: Int,
        val melledorCustomerNo: String?,
        val name: String,
        val country: String,
        val zip: String?,
        val federalState: String?,
        val city: String,
        val street: String,
        val houseNumber: String,
        val group: Boolean?,
        val organisationVerification: Int?,
        val lastChange: String?
    )
}
