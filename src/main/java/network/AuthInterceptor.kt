/*
 * OkHttp interceptor that reads the stored token and app id on each request and rebuilds the
 * request with Authorization, entity and token headers before passing it down the chain. The
 * entity value comes from the OrderBackendClient's current channelSiteName, so a change to that
 * field applies to the next request.
 */
package network

import android.text.TextUtils

import de.melledor.med.order.data.local.secure.SecuredStorage

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Интерцептор, который добавляет к запросам бэкенда заголовки Authorization, entity и token.
 */
class AuthInterceptor(
    val secureStore: SecuredStorage,
    val client: OrderBackendClient
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        var request: Request = realChain.request()
        // The existing Authorization values are read only for the gate below.
        val header = request.headers.values("Authorization")
        val tokenState = secureStore.state
        val token = tokenState.decrypt("key_token")
        val appIdState = secureStore.state
        val appId = appIdState.decrypt("app_id")
        // Because && binds tighter than ||, the request is rebuilt when a token exists with no
        // Authorization header, or when either the site name or the app id is non-empty.
        if (!TextUtils.isEmpty(token) && header.isEmpty() || !TextUtils.isEmpty(client.channelSiteName) || !TextUtils.isEmpty(appId)) {
            val requestBuilder = request.newBuilder()
            // Each header is set only when its own value is non-blank; header() replaces any value
            // already present under that name.
            if (token != null && !token.isBlank()) {
                requestBuilder.header("Authorization", token)
            }
            val siteName = client.channelSiteName
            if (siteName != null && !siteName.isBlank()) {
                requestBuilder.header("entity", client.channelSiteName!!)
            }
            if (appId != null && !appId.isBlank()) {
                requestBuilder.header("token", appId)
            }
            request = requestBuilder.build()
        }
        // If no condition held, the original request goes on unchanged.
        return realChain.proceed(request)
    }
}
