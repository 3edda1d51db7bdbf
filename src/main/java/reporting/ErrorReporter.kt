package reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports handled errors to Firebase Crashlytics as non-fatal events.
 */
object ErrorReporter {

    /**
     * Each entry of [extras] is set as a Crashlytics custom key before the exception is recorded.
     */
    @JvmStatic
    @JvmOverloads
    fun report(throwable: Throwable, extras: Map<String, String?> = emptyMap()) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        extras.forEach { (key, value) -> crashlytics.setCustomKey(key, value.toString()) }
        crashlytics.recordException(throwable)
    }

    /**
     * Adds a "key: value" line to the Crashlytics log sent with the next report.
     */
    @JvmStatic
    fun log(key: String, value: String) {
        FirebaseCrashlytics.getInstance().log("$key: $value")
    }
}
