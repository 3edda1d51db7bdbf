/*
 * Turns a failed request's throwable into a RepositoryResult. Non-HTTP errors become Error, 401
 * and 403 become an auth failure logged through SessionLog with the raw response message or an
 * empty string, and any other status becomes HttpError with that code. Every case except 401 and
 * 403 is also sent to ErrorReporter with the request name.
 */
package de.melledor.med.order.data.remote.data_sync

import reporting.SessionLog

import de.melledor.med.order.data.local.db_entities.EntityKind

import domain.RepositoryResult

import reporting.ErrorReporter

import retrofit2.HttpException

object ApiErrorMapper {
    fun mapThrowable(
        backendType: EntityKind,
        e: Throwable,
        requestName: String
    ): RepositoryResult {
        val http = e as? HttpException
        if (http == null || (http.code() != 401 && http.code() != 403)) {
            ErrorReporter.report(e, mapOf("requestName" to requestName))
        }
        return when {
            http == null -> RepositoryResult.Error(e)
            http.code() == 401 || http.code() == 403 -> {
                val error = http.response()
                SessionLog.logUnauthorized(
                    requestName,
                    http.code(),
                    error?.raw()?.message ?: "",
                    e
                )
                // Only EntitySubKindFirst yields AuthFailedFirst; every other kind gets
                // AuthFailed.
                if (backendType == EntityKind.EntitySubKind.EntitySubKindFirst) RepositoryResult.AuthFailedFirst
                else RepositoryResult.AuthFailed
            }

            else -> RepositoryResult.HttpError(http.code())
        }
    }
}
