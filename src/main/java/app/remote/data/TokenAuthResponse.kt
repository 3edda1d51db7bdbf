package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Order backend answer to a QR-code re-login: {"data": {"token": "..."}}.
 */
data class TokenAuthResponse(
    @SerializedName("data") val data: Data
) {
    data class Data(
        @SerializedName("token") val token: String
    )
}
