package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Order backend version check; a versionCode above 1 forces the app update.
 */
data class VersionResponse(
    @SerializedName("version_code") val versionCode: Int?
)
