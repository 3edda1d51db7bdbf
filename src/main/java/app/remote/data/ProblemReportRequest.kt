package app.remote.data

import m8.b_2

/**
 * Email, device model, OS version, description and attachments are required; customer and name
 * fields may be null, and appVersion defaults to 3.6.0.
 */
data class ProblemReportRequest(
    @field:b_2(value = "androidOsVersionNumber")
    val androidOsVersionNumber: String,
    @field:b_2(value = "appVersion")
    val appVersion: String = "3.6.0",
    @field:b_2(value = "customerCountry")
    val customerCountry: String?,
    @field:b_2(value = "customerNumber")
    val customerNumber: String?,
    @field:b_2(value = "deviceModel")
    val deviceModel: String,
    @field:b_2(value = "email")
    val email: String,
    @field:b_2(value = "firstName")
    val firstName: String?,
    @field:b_2(value = "lastName")
    val lastName: String?,

    // Problem
    @field:b_2(value = "problemDescription")
    val problemDescription: String,

    // Attachments
    @field:b_2(value = "attachments")
    val attachments: List<Attachment>,
) {
    data class Attachment(
        @field:b_2(value = "name")
        val name: String,
        @field:b_2(value = "base64")
        val base64: String,
    )
}
