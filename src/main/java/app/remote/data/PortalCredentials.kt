package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Customer portal access of the user settings; any part may be missing.
 */
data class PortalCredentials(
    @SerializedName("url") val url: String?,
    @SerializedName("login") val login: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("username") val username: String?
)
