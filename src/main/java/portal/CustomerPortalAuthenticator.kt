package portal

import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401 from the customer portal, logs in again with the manager's credentials, stores the new
 * token under key_token_portal and retries the request with it. A failing login is not retried.
 */
class CustomerPortalAuthenticator(
    private val manager: CustomerPortalManager
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request.url.toString().contains("login")) {
            return null
        }
        return try {
            // Blocks the OkHttp thread: the replacement request must be returned synchronously.
            val token = manager.authenticate().blockingGet()
            SecuredStorage(manager.context).encryptedPrefs.prefs.edit()
                .putString("key_token_portal", token)
                .commit()
            manager.token = token
            response.request.newBuilder()
                .header("authentication-token", token)
                .build()
        } catch (t: Throwable) {
            // Also reached when the manager holds no credentials.
            null
        }
    }
}
