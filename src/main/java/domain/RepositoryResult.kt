package domain

/**
 * Outcome of a sync step (settings, addresses, catalogue). ApiErrorMapper turns a throwable into
 * one of the failure kinds; DataSyncWorker reports ConnectionError, Timeout and ApiError(code).
 */
sealed class RepositoryResult {
    object Success : RepositoryResult()
    data class Error(val throwable: Throwable) : RepositoryResult()
    object AuthFailed : RepositoryResult()
    object AuthFailedFirst : RepositoryResult()
    data class HttpError(val code: Int) : RepositoryResult()
    object ConnectionError : RepositoryResult()
    object Timeout : RepositoryResult()
    data class ApiError(val code: Int) : RepositoryResult()
}
