/*
 * Recovers from 401 responses by exchanging a stored QR-code JSON for a new token and retrying the
 * request with it. OkHttp calls authenticate after an unauthorized reply. Each attempt is logged,
 * the new token is saved in SecuredStorage, and the outcome, success or failure, is reported to
 * ErrorReporter. Returning null tells OkHttp to give up and pass the 401 to the caller.
 */
package de.melledor.med.order.data.remote.network.order_backend

import de.melledor.med.mobilescanner.utils.LogOutException
import de.melledor.med.order.data.local.secure.SecuredStorage
import app.remote.data.TokenAuthResponse
import network.OrderBackendClient
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import reporting.ErrorReporter
import reporting.SessionLog
import retrofit2.HttpException

class DefaultPortalTokenAuthenticator(
    private val secureStore: SecuredStorage,
    private val mDefaultPortalManager: OrderBackendClient,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        with(response.request) {

            val url = this.url

            SessionLog.logUnauthorized(url.toUri().toString(), 401, response.message, null)

            val secChannel = secureStore.state
            val qrCodeToken = secChannel.decrypt("key_source_qr_code_json")

            // A URL whose text contains auth anywhere is never retried, so such a request that
            // gets a 401 simply fails.
            if (url.toString().contains("auth")) {
                return null
            }

            return try {
                // This return leaves authenticate directly, because with is inline; no report is
                // sent when no QR code is stored.
                if (qrCodeToken.isNullOrBlank()) {
                    return null
                }

                val mediaType = "application/json; charset=utf-8".toMediaType()
                val requestBody = qrCodeToken.toRequestBody(mediaType)
                // The exchange runs synchronously on the OkHttp thread that is handling the 401,
                // so the retry waits for the new token.
                val token = mDefaultPortalManager
                    .api
                    .authenticateWithQrCode(requestBody)
                    .map { authResponse: TokenAuthResponse -> authResponse.data.token }
                    .blockingGet()

                secChannel.putEncrypted("key_token", token)

                val newRequestBuilder = this
                    .newBuilder()
                    .header("Authorization", token)

                val newRequest = newRequestBuilder.build()

                val requestedUrl = url.toUri().toString()
                val extraInfo = SessionLog.sessionId()
                ErrorReporter.report(
                    LogOutException(
                        "ReLogInTry",
                        LogOutException.buildMessage(-1, requestedUrl, extraInfo, "[success]"),
                        extraInfo
                    )
                )

                newRequest
            } catch (e: HttpException) {
                // The report pairs the URL of the failing response with the original request's URL
                // and uses the HTTP status as its code. Failures that are not HTTP errors use -1
                // instead.
                val code = e.code()
                val causedMessage = e.response()?.raw()?.message ?: ""
                val causedUrl = "${e.response()?.raw()?.request?.url?.toUri()} (requested for: ${url.toUri()})"
                val status = "[fail]: $causedMessage"
                val extraInfo = SessionLog.sessionId()

                ErrorReporter.report(
                    LogOutException(
                        "ReLogInTry",
                        LogOutException.buildMessage(code, causedUrl, extraInfo, status),
                        extraInfo
                    )
                )

                null
            } catch (t: Throwable) {
                val extraInfo = SessionLog.sessionId()
                ErrorReporter.report(
                    LogOutException(
                        "ReLogInTry",
                        LogOutException.buildMessage(-1, url.toUri().toString(), extraInfo, "[fail]: ${t.message}"),
                        extraInfo
                    )
                )
                null
            }
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
