/*
 * Retries requests the server rejected by using OkHttp's Authenticator hook to refresh the stored
 * token and replay the request. It reads the refresh token from encrypted preferences and calls
 * the OAuth source synchronously inside runBlocking. It saves both returned tokens, then rebuilds
 * the failed request with the new id token in the Authorization header; returning null tells
 * OkHttp to give up.
 */
package de.melledor.med.order.data.remote.network.melledor_id

import android.util.Log
import de.melledor.med.order.data.local.secure.SecuredStorage
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.HttpException

class MelledorIdTokenAuthenticator(
    private val secureStorage: SecuredStorage,
    private val oAuthRemoteSource: MelledorIdOAuthRemoteSource
) : Authenticator {

    private val tag: String = MelledorIdTokenAuthenticator::class.java.simpleName

    override fun authenticate(route: Route?, response: Response): Request? {
        // Responses from the token endpoint itself are never retried, so a failing refresh cannot
        // set off another refresh.
        if (response.request.url.toString().contains(oAuthRemoteSource.tokenUrl)) {
            return null
        }
        val refreshToken = secureStorage.encryptedPrefs.getString("refresh_token_melledor")

        if (!refreshToken.isNullOrBlank()) {
            val accessToken: String? = runBlocking{
                try {
                    // Any failure, including a null result hitting !!, is logged and becomes null,
                    // so OkHttp gets the original response back.
                    val responseToken = oAuthRemoteSource.refreshToken(refreshToken)!!
                    val idToken = responseToken.idToken
                    secureStorage.storeRefreshToken(responseToken.refreshToken)
                    secureStorage.storeAccessToken(idToken)
                    idToken
                } catch (httpException: HttpException) {
                    Log.e(tag, httpException.response()?.message().orEmpty())
                    null
                } catch (t: Throwable) {
                    Log.e(tag, "Unknown exception during access token refresh ", t)
                    null
                }
            }
            if (accessToken == null) {
                return null
            }
            return response.request
                .newBuilder()
                .header("Authorization", accessToken)
                .build()
        }
        return null
    }
}
