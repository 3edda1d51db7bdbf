package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Order backend answer to the QR-code login: {"payload": {"token": "..."}}.
 */
data class LoginResponse(
    @SerializedName("payload") val payload: Payload
) {
    data class Payload(
        @SerializedName("token") val token: String
    )
}
