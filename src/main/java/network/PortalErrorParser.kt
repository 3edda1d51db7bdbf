/*
 * Turns a Throwable into an ErrorInfo holding the raw error body and the first non-empty message
 * from the body's "errors" object. Only an HttpException that carries a response is read; any
 * other error yields both fields null. A failure during parsing is reported and does not escape,
 * so the caller still gets whatever was read up to that point.
 */
package network

import android.text.TextUtils

import org.json.JSONObject

import reporting.ErrorReporter

import retrofit2.HttpException

/**
 * Парсит ошибку, пришедшую от бэкенда,и возвращает информацию об ошибке.
 */
object PortalErrorParser {
    /**
     * Value holder whose equals and hashCode cover both fields, with null treated as hash 0.
     */
    class ErrorInfo(val message: String?, val body: String?) {
        override operator fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorInfo) return false

            if (message != other.message) return false
            if (body != other.body) return false

            return true
        }

        override fun hashCode(): Int {
            var result = message?.hashCode() ?: 0
            result = result * 31 + (body?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ErrorInfo(msgError=$message, errorBody=$body)"
        }
    }

    @JvmStatic
    fun parse(error: Throwable): ErrorInfo {
        var erroorInfo: String? = null
        var erroorBody: String? = null

        try {
            // The safe cast makes any non-HTTP error skip the whole block.
            val response = (error as? HttpException)?.response()
            if (response != null) {
                // ResponseBody.string() consumes the body, so it can be read only once.
                erroorBody = response.errorBody()?.string()
                if (!erroorBody.isNullOrBlank()) {
                    // For example, a body of {"errors":{"email":"taken"}} yields the message
                    // "taken"; a missing "errors" key or non-JSON text throws and leaves the
                    // message null while the body stays set.
                    val obj: JSONObject = JSONObject(erroorBody).getJSONObject("errors")
                    val it = obj.keys()
                    // Keys are walked in JSONObject's own order, and the first non-empty string
                    // wins.
                    while (it.hasNext()) {
                        val message = obj.optString(it.next(), "")
                        if (!TextUtils.isEmpty(message)) {
                            erroorInfo = message
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The failure is wrapped and reported, not rethrown.
            ErrorReporter.report(IllegalStateException("Error handling default portal error", e))
        }

        return ErrorInfo(erroorInfo, erroorBody)
    }
}
