/*
 * Holds a JSON OAuth token response, with each snake_case key bound to a Kotlin property through
 * Gson's @SerializedName, so renaming a property leaves the parsed JSON key unchanged.
 */
package app.account

import com.google.gson.annotations.SerializedName

/**
 * Every field is typed String, including expiry and duration values such as expires_in and
 * refresh_token_expires_in, so callers must parse any numbers themselves.
 */
data class MelledorIdOAuthResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: String,
    @SerializedName("expires_on") val expiresOn: String,
    @SerializedName("id_token") val idToken: String,
    @SerializedName("id_token_expires_in") val idTokenExpiresIn: String,
    @SerializedName("not_before") val notBefore: String,
    @SerializedName("profile_info") val profileInfo: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("refresh_token_expires_in") val refreshTokenExpiresIn: String,
    @SerializedName("resource") val resource: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("token_type") val tokenType: String
)
