/*
 * Gson-mapped pair of a legal-information URL and its version string.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

data class LegalInfoData(
    @field:SerializedName(value = "url")
    var url: String,
    @field:SerializedName(value = "version")
    var version: String
)
