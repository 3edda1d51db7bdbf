/*
 * Contract for the login steps: requesting a QR code, loading countries, logging in with JSON, and
 * logging in with an encoded JWT and auth code. The first three wrap their outcome in
 * CountryResult, and the last returns LoginResult.
 */
package repository

import de.melledor.med.order.domain.model.CountryModel
import de.melledor.med.order.domain.model.MelledorIdSupport
import org.json.JSONObject

interface LoginRepository {
    suspend fun requestQrCode(
        challenge: String,
        clientId: String,
        redirectUri: String,
        scope: String,
        state: String
    ): CountryResult<Boolean>

    suspend fun loadCountries(): CountryResult<List<CountryModel>>

    suspend fun login(loginJson: JSONObject): CountryResult<String>

    suspend fun loginWithMelledorId(
        jwtEncoded: String,
        authCode: String,
        supportedMelledorIdCountry: MelledorIdSupport
    ): LoginResult
}
