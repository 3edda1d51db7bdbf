/*
 * Gson serializes this as the JSON body of a problem report, carrying device and app details,
 * optional customer identity, the free-text description and any file attachments. Callers may omit
 * appVersion, which then falls back to a fixed default. customerCountry, customerNumber, firstName
 * and lastName accept null, while the other fields must be set.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

data class ProblemReportRequest(
    @field:SerializedName(value = "androidOsVersionNumber")
    val androidOsVersionNumber: String,
    @field:SerializedName(value = "appVersion")
    val appVersion: String = "3.6.0",
    @field:SerializedName(value = "customerCountry")
    val customerCountry: String?,
    @field:SerializedName(value = "customerNumber")
    val customerNumber: String?,
    @field:SerializedName(value = "deviceModel")
    val deviceModel: String,
    @field:SerializedName(value = "email")
    val email: String,
    @field:SerializedName(value = "firstName")
    val firstName: String?,
    @field:SerializedName(value = "lastName")
    val lastName: String?,

    // Problem
    @field:SerializedName(value = "problemDescription")
    val problemDescription: String,

    // Attachments
    @field:SerializedName(value = "attachments")
    val attachments: List<Attachment>,
) {
    /**
     * One attached file: its name and its content encoded as a Base64 string.
     */
    data class Attachment(
        @field:SerializedName(value = "name")
        val name: String,
        @field:SerializedName(value = "base64")
        val base64: String,
    )
}
