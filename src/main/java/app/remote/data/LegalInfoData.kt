package app.remote.data

import m8.b_2

/**
 * Both fields are non-null and reassignable; equality compares url and version.
 */
data class LegalInfoData(
    @field:b_2(value = "url")
    var url: String,
    @field:b_2(value = "version")
    var version: String
)
