/*
 * Implements the login repository on top of the order backend client, an OAuth token source and
 * secured storage. `requestQrCode` and `login` send requests to the backend, and `login` also
 * keeps the returned token. `loadCountries` merges the country list with the Melledor ID country
 * list, sorted by name. `loginWithMelledorId` decodes the JWT claims and checks the customer
 * number before it exchanges the auth code and saves the resulting tokens and shop settings.
 * Errors come back inside `CountryResult` or `LoginResult` values.
 */
package de.melledor.med.order.data

import app.account.MelledorTokenDecoded
import app.account.MelledorTokenData
import android.content.Context
import android.util.Base64
import androidx.core.content.edit
import com.google.gson.Gson
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.adapters.ChannelDataMapper
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdOAuthRemoteSource
import de.melledor.med.order.domain.model.CountryModel
import de.melledor.med.order.domain.model.MelledorIdSupport
import network.OrderBackendClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.json.JSONObject
import reporting.ErrorReporter
import repository.CountryResult
import repository.LoginRepository
import repository.LoginResult
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class LoginRepositoryImpl(
    private val context: Context,
    private val secureStorage: SecuredStorage,
    defaultPortalManager: OrderBackendClient,
    private val melledorIdSource: MelledorIdOAuthRemoteSource
) : LoginRepository {

    /**
     * This client is shared state, because `loginWithMelledorId` sets its `channelSiteName`. Later
     * calls made through the same client see the site chosen at login.
     */
    private val portalManager = defaultPortalManager
    private val tag = this::class.java.simpleName
    /**
     * One Gson instance serves all four `fromJson` calls in `loginWithMelledorId`.
     */
    private val gson = Gson()


    /**
     * The response value is discarded, so `Success(true)` only means the API call returned without
     * throwing.
     */
    override suspend fun requestQrCode(
        challenge: String,
        clientId: String,
        redirectUri: String,
        scope: String,
        state: String
    ): CountryResult<Boolean> = try {

        // Integer division truncates milliseconds to whole seconds, e.g. 12_345_678 ms becomes
        // 12_345. That value is sent as the echo string.
        val timestamp: Long = DateTime().millis / 1000
        val deviceId = DeviceUtils.getDeviceId(context)
        val deviceName = DeviceUtils.getDeviceName()

        portalManager.api.requestQrCode(
            pcc = challenge,
            clientId = clientId,
            redirectUri = redirectUri,
            scope = scope,
            responseType = state,
            echo = timestamp.toString(),
            deviceId = deviceId,
            deviceName = deviceName
        )

        CountryResult.Success(true)
    } catch (t: Throwable) {
        CountryResult.Failure(t)
    }

    override suspend fun loadCountries(): CountryResult<List<CountryModel>> {
        return try {
            val countryListResponse = portalManager.api.getCountries(clientPass = "CLIENT_PASS_PLACEHOLDER")
            // Enabled channels get a `MelledorIdSupport` with the client secret defaulting to an
            // empty string and `productAvailEnabled` defaulting to false. Any other state still
            // lists the country, but with null support.
            val melledorIdCountryList = countryListResponse.melledorIdCountries.mapTo(mutableListOf()) {

                val supportedMelledorIdSetup = when (val state = ChannelDataMapper.toMelledorIdState(it.state)) {
                    ChannelDataMapper.MelledorIdState.Enabled -> MelledorIdSupport(
                        applicationId = it.applicationId,
                        channelSiteName = it.channelSiteName,
                        clientSecret = it.clientSecret.orEmpty(),
                        shopBaseUrl = it.shopBaseUrl,
                        productAvailEnabled = it.productAvailEnabled ?: false
                    )
                    else -> null
                }

                // The display name is resolved from the application id, not from a country code.
                val countryName = ChannelDataMapper.melledorIdCountryName(context, it.applicationId)
                CountryModel(countryName, supportedMelledorIdSetup)
            }

            // Plain countries always carry null support. Their names come from the country code,
            // with the localized name preferred over the raw name.
            val list = countryListResponse.countries.mapTo(mutableListOf()) {
                val countryName = ChannelDataMapper.countryName(context, it.countryCode, it.localizedName ?: it.name)
                CountryModel(countryName, null)
            }

            (melledorIdCountryList + list).sortedWith(CountryNameComparator())
                .let { CountryResult.Success(it) }
        } catch (ex: Exception) {
            // Only `Exception` is caught here, while the other methods catch `Throwable`. The
            // failure is reported before it is returned.
            ErrorReporter.report(RuntimeException("Fail to load country list", ex))
            CountryResult.Failure(ex)
        }
    }

    /**
     * The JSON object is sent as a UTF-8 JSON body. If storing the token throws, the method
     * returns `Failure` even though the server accepted the login.
     */
    override suspend fun login(loginJson: JSONObject): CountryResult<String> = try {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val requestBody = loginJson.toString().toRequestBody(mediaType)

        val response = portalManager.api.login(requestBody)
        val token = response.payload.token

        // The token is stored encrypted under `"key_token"` before the success result is built.
        secureStorage.state.putEncrypted("key_token", token)

        CountryResult.Success(token)
    } catch (t: Throwable) {
        CountryResult.Failure(t)
    }


    override suspend fun loginWithMelledorId(
        jwtEncoded: String,
        authCode: String,
        supportedMelledorIdCountry: MelledorIdSupport
    ): LoginResult {

        // The payload is the second, URL-safe Base64 encoded part of the JWT
        val decode = try {
            val split = jwtEncoded.split(".")
            val token = split[1]

            // The `URL_SAFE` flag decodes the `-` and `_` alphabet that JWT segments use.
            String(Base64.decode(token, Base64.URL_SAFE), Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            null
        }

        // The application, base and organisation claims are themselves JSON strings, so each one
        // is parsed a second time into its own type.
        val decodedToken = gson.fromJson(decode, MelledorTokenDecoded::class.java)
        val melledorIdApplication =
            gson.fromJson(decodedToken.melledorIdApplication, MelledorTokenDecoded.MelledorIdApplication::class.java)
        val melledorIdBase = gson.fromJson(decodedToken.melledorIdBase, MelledorTokenDecoded.MelledorIdBase::class.java)
        val melledorOrganization =
            gson.fromJson(decodedToken.melledorIdOrganisation, MelledorTokenDecoded.MelledorIdOrganization::class.java)

        // The customer number is read from the organisation claim. It is checked only after the
        // full `MelledorTokenData` has been built.
        val customerNo = melledorOrganization.melledorCustomerNo

        // Conversion of MelledorIdToken Start
        val melledorTokenData = MelledorTokenData(
            authTime = decodedToken.authTime,
            expirationTime = decodedToken.exp,
            iss = decodedToken.iss,
            version = decodedToken.ver,
            application = MelledorTokenData.Application(
                clientAppId = melledorIdApplication.clientAppId,
                applicationDomainId = melledorIdApplication.applicationDomainId,
                directAccess = melledorIdApplication.directAccess,
                invitationId = melledorIdApplication.invitationId,
                termsAndConditionsId = melledorIdApplication.termsAndConditionsId,
                acceptanceOfTermsAndConditionsId = melledorIdApplication.acceptanceOfTermsAndConditionsId
            ),
            base = MelledorTokenData.Base(
                accountId = melledorIdBase.accountId,
                salutation = melledorIdBase.salutation,
                firstName = melledorIdBase.firstName,
                lastName = melledorIdBase.lastName,
                email = melledorIdBase.eMail,
                department = melledorIdBase.department,
                identityProvider = melledorIdBase.identityProvider,
                lastChange = melledorIdBase.lastChange
            ),
            organization = MelledorTokenData.Organization(
                organisationId = melledorOrganization.organisationId,
                melledorCustomerNo = customerNo,
                name = melledorOrganization.name,
                country = melledorOrganization.country,
                zip = melledorOrganization.zip,
                federalState = melledorOrganization.federalState,
                city = melledorOrganization.city,
                street = melledorOrganization.street,
                houseNumber = melledorOrganization.houseNumber,
                group = melledorOrganization.group,
                organisationVerification = melledorOrganization.organisationVerification,
                lastChange = melledorOrganization.lastChange
            )
        )

        // Conversion of MelledorIdToken End

        if (customerNo.isNullOrBlank()) {
            // A null or blank customer number ends the login before any token request or storage
            // write happens.
            return LoginResult.MissingCustomerNumber
        }

        return try {
            // The auth code is exchanged using the chosen country's application id and client
            // secret. A null id or secret makes `!!` throw inside this try, which produces
            // `Failure`.
            val response =
                melledorIdSource.requestToken(
                    authCode,
                    supportedMelledorIdCountry.applicationId!!,
                    supportedMelledorIdCountry.clientSecret!!
                )
            val accessToken = response!!.accessToken
            // The writes run in order: access token, refresh token, app id, shop URL, client
            // secret, then the channel site name. If one throws, the earlier writes stay in place.
            secureStorage.storeAccessToken(accessToken)
            secureStorage.storeRefreshToken(response.refreshToken)
            secureStorage.state.putEncrypted("app_id", supportedMelledorIdCountry.applicationId)

            // `commit = true` writes the shop URL synchronously instead of scheduling an
            // asynchronous apply.
            secureStorage.encryptedPrefs.prefs.edit(commit = true) {
                putString("shop_url", supportedMelledorIdCountry.shopBaseUrl)
            }

            secureStorage.storeClientSecret(supportedMelledorIdCountry.clientSecret)

            portalManager.channelSiteName = supportedMelledorIdCountry.channelSiteName

            LoginResult.Success(customerNo, melledorTokenData, accessToken)
        } catch (t: Throwable) {
            // Any throwable is wrapped in an `IllegalStateException`, with the original as its
            // cause.
            LoginResult.Failure(IllegalStateException(t))
        }

    }

    /**
     * `sortedWith` is stable, so when two entries share a name, the Melledor ID entry stays ahead
     * of the plain one, because that list is concatenated first.
     */
    private class CountryNameComparator : Comparator<CountryModel> {
        override fun compare(c1: CountryModel, c2: CountryModel): Int {
            return compareValues(c1.countryName, c2.countryName)
        }
    }
}
