package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Customer portal login answer.
 */
data class AuthResponse(
    @SerializedName("token") val token: String
)
