/*
 * Exchanges an authorization code or a refresh token for OAuth tokens by posting a form to one
 * fixed token endpoint. Both methods build the form on the caller's thread, run a blocking OkHttp
 * call on Dispatchers.IO, and decode the body with Gson into the response type. refreshToken
 * differs only in the grant type and in reading the client id and secret from SecuredStorage
 * rather than taking them as parameters.
 */
package de.melledor.med.order.data.remote.network.melledor_id

import app.account.MelledorIdOAuthResponse
import android.content.Context
import com.google.gson.Gson
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import http.HttpClientFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import java.util.concurrent.TimeUnit

class MelledorIdOAuthRemoteSource(
    context: Context,
    private val secureStore: SecuredStorage,
) {

    /**
     * The URL joins two string resources, scheme and host, with a fixed token path.
     */
    val tokenUrl: String = "${context.getString(R.string.melledor_id_scheme)}://${context.getString(R.string.melledor_id_base_url)}/B2C_1A_ExampleIdEMailOnlySignIn/OAuth/oauth2/v2.0/token"

    private val gson: Gson = Gson()

    /**
     * Built on the first request, with 15 s to connect and 30 s for each read or write.
     */
    private val httpClient by lazy {
        HttpClientFactory.newBuilder()
            .apply {
                connectTimeout(15, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
            }
            .build()
    }

    suspend fun requestToken(
        code: String,
        clientId: String,
        clientSecret: String
    ): MelledorIdOAuthResponse {
        val requestBody = FormBody.Builder()
            .apply {
                add("grant_type", "authorization_code")
                add("client_id", clientId)
                add("client_secret", clientSecret)
                // The client id also goes into the scope between openid and offline_access;
                // offline_access is the OpenID Connect scope that asks for a refresh token.
                add("scope", "openid $clientId offline_access")
                add("code", code)
            }.build()

        return withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .apply {
                    url(tokenUrl)
                    method("POST", requestBody)
                }
                .build()

            val response = httpClient.newCall(request)
                .execute()
                .body?.string()

            gson.fromJson(response, MelledorIdOAuthResponse::class.java)
        }
    }

    suspend fun refreshToken(refreshToken: String): MelledorIdOAuthResponse {
        // Both values must already be stored; a missing entry throws at the !! before any request
        // is sent.
        val clientId = secureStore.state.decrypt("app_id")!!
        val clientSecret = secureStore.encryptedPrefs.prefs.getString("client_secret", null)!!

        val requestBody = FormBody.Builder()
            .apply {
                add("grant_type", "refresh_token")
                add("client_id", clientId)
                add("client_secret", clientSecret)
                add("scope", "openid $clientId offline_access")
                add("refresh_token", refreshToken)
            }.build()

        return withContext(Dispatchers.IO) {

            val request = Request.Builder()
                .apply {
                    url(tokenUrl)
                    method("POST", requestBody)
                }
                .build()

            val response = httpClient.newCall(request)
                .execute()
                .body?.string()


            gson.fromJson(response, MelledorIdOAuthResponse::class.java)
        }
    }
}
