package app.domain.model

/**
 * Why sending an order failed. [statusCode] is the HTTP status, or -1 when there was no HTTP
 * response; [isUnauthorized] is set for 401/403.
 */
data class SendOrderError(
    val cause: Throwable,
    val statusCode: Int,
    val message: String?,
    val isUnauthorized: Boolean,
    val errorBody: String?
)
