/*
 * Builds each network client from the app's generated component and calls it, through AppRun.call,
 * against the server that ServerRule provides, one client per test. The order-backend client reads
 * countries with no sign-in. The commerce client is called only after the server's sign-in code
 * has been exchanged for tokens and the access token stored. The portal client is called after a
 * QR-code login and a settings call.
 */
package de.melledor.med.order.data.remote

import android.net.Uri
import app.di.AppComponentImpl2
import de.melledor.med.order.AppRun
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.ServerRule
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdOAuthRemoteSource
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.CountryResult

/** Each of the app's network clients, as the app's graph builds it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkClientsTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val app get() = RuntimeEnvironment.getApplication() as MeditecApplication
    /**
     * Cast to AppComponentImpl2 to reach its providers; as a getter it is read from the running
     * application on each use.
     */
    private val component get() = app.generatedComponent() as AppComponentImpl2

    @Test
    fun orderBackendClientReadsTheCountries() {
        val response = AppRun.call { component.orderBackendApiProvider.get().getCountries("CLIENT_PASS_PLACEHOLDER") }
        assertEquals("melledor-de", response.melledorIdCountries.single().channelSiteName)
        assertEquals(listOf("AT", "CH"), response.countries.map { it.countryCode })
    }

    @Test
    fun commerceClientSendsTheSignedInUsersToken() {
        // The sign-in returns a redirect URL whose code query parameter is the authorization code
        // exchanged for tokens below.
        val redirect = Uri.parse(server.signIn("DE", "anna@clinic.example", "orderapp://authorize"))
        val storage = component.createSecureStorage()
        AppRun.call {
            val tokens = MelledorIdOAuthRemoteSource(app, storage).requestToken(redirect.getQueryParameter("code")!!, "DE", "stub-secret-de")
            storage.storeAccessToken(tokens.accessToken)
        }
        // Made only after the access token is stored, from a client built by the same component
        // that supplied the storage.
        val addresses = AppRun.call { component.apiClientProvider.get().fetchRemoteAddressList() }
        assertTrue(addresses.toString(), addresses.toString().contains("Delivery"))
    }

    @Test
    fun portalClientUsesTheCredentialsOfTheUserSettings() {
        // passed_date is epoch seconds plus 3600, so one hour ahead.
        val qrCode = JSONObject().put("passed_date", System.currentTimeMillis() / 1000 + 3600)
            .put("device_uuid", "test-device").put("customer_number", "4711")
        val login = AppRun.call { component.loginRepositoryProvider.get().login(qrCode) }
        assertTrue(login.toString(), login is CountryResult.Success)
        // Its result is discarded; it runs between the login and the portal call.
        AppRun.call { component.settingsRepositoryProvider.get().getLanguages() }

        val addresses = AppRun.call { CustomerPortalManager.Provider.getInstance(app).api.fetchCustomerAddresses() }
        assertTrue(addresses.addressList.isNotEmpty())
    }
}
