/*
 * Failure extends CountryResult<Nothing>, so one Failure fits any result type T.
 */
package repository

sealed class CountryResult<out T> {
    data class Success<out T>(val data: T) : CountryResult<T>()
    data class Failure(val exception: Throwable) : CountryResult<Nothing>()
}
