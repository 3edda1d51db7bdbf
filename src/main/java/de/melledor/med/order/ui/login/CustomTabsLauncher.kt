/*
 * Opens a fixed URI in a Custom Tab with a light color scheme, the page title shown, sharing off
 * and a back-arrow close icon. bind connects to the custom tabs service of one fixed browser
 * package, warms the browser up and creates a session that is told the URI may be launched, so the
 * page can be preloaded. launch builds the intent from whatever session is stored at that moment.
 * Calling bind first and waiting for the connection lets the tab reuse that session; otherwise the
 * builder gets null and opens without one.
 */
package de.melledor.med.order.ui.login

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat

import de.melledor.med.order.googleplay.R

class CustomTabsLauncher(
    private val context: Context,
    private val uri: Uri?
) {
    private val tag = CustomTabsLauncher::class.java.simpleName

    private var session: CustomTabsSession? = null

    fun launch() {

        // Packed ARGB color ints, passed to the toolbar and navigation bar setters below.
        val customTabColor = -1
        val customNavigationBarColor = -16777216

        // Snapshot of the mutable field, which the connection callback in bind sets.
        val session = session

        val customTabsIntent = CustomTabsIntent.Builder(session)

        customTabsIntent.setCloseButtonIcon(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_arrow_back
            )
        )
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)

            .setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(customTabColor)
                    .setNavigationBarColor(customNavigationBarColor)
                    .build()
            )

        val uri = uri
        val intent = customTabsIntent.build().intent
        try {
            // A null uri leaves the intent without data.
            intent.data = uri
            ContextCompat.startActivity(context, intent, null)
        } catch (ex: ActivityNotFoundException) {
            // no app can open the custom tab
            Log.e(tag, "No app can open the custom tab", ex)
        }

    }

    fun bind() {
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0L)
                // newSession can return null; the field is then stored as null and later launches
                // open without a session.
                val newSession = client.newSession(null)
                if (newSession != null) {
                    // let the browser preload the page
                    newSession.mayLaunchUrl(uri, null, null)
                }
                session = newSession
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }

        CustomTabsClient.bindCustomTabsService(context, CUSTOM_TABS_PACKAGE_NAME, connection)
    }

    companion object {
        private const val CUSTOM_TABS_PACKAGE_NAME = "com.android.chrome"
    }
}
