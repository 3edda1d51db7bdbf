/*
 * Outcome of the JWT login: Success carries the customer number, token data and access token, and
 * Failure carries the caught exception.
 */
package repository

import app.account.MelledorTokenData

sealed class LoginResult {
    /** The Melledor-ID token carries no customer number. */
    object MissingCustomerNumber : LoginResult()
    data class Failure(val exception: Throwable) : LoginResult()
    data class Success(
        val customerNo: String,
        val token: MelledorTokenData,
        val accessToken: String
    ) : LoginResult()
}
