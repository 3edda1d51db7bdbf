package reporting

import de.melledor.med.mobilescanner.utils.LogOutException
import java.util.UUID

/**
 * Tags reports with an id of the current app process and reports requests the server refused
 * (401/403), which log the user out.
 */
object SessionLog {

    private val sessionId: String = UUID.randomUUID().toString()

    @JvmStatic
    fun sessionId(): String = sessionId

    @JvmStatic
    fun logUnauthorized(request: String, statusCode: Int, message: String?, cause: Throwable?) {
        val exception = LogOutException(
            "Unauthorized",
            LogOutException.buildMessage(statusCode, request, sessionId, message),
            sessionId
        )
        if (cause != null) {
            exception.initCause(cause)
        }
        ErrorReporter.report(exception)
    }
}
