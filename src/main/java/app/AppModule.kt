package app

import android.content.Context

/**
 * Holds the application context that the hand-written components hand to the objects they build.
 */
class AppModule(@JvmField val context: Context)
