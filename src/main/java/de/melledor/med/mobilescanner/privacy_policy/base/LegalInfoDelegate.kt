/*
 * Loads a legal document URL from prefs into a WebView, fetching settings first when no URL is
 * stored yet. A fetch runs in a coroutine that waits for the STARTED state, shows the progress
 * view while it runs and reports success or failure to the callback. The WebViewClient then shows
 * progress during page loads, reports onLoaded after each page and swaps in stored HTML once if
 * the main frame fails.
 */
package de.melledor.med.mobilescanner.privacy_policy.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import repository.SettingsRepository

/**
 * Shows one legal document in a WebView, reading "<prefix>content_url" and the fallback HTML
 * "<prefix>content" from the flag's prefs.
 */
class LegalInfoDelegate(
    private val settingsRepo: SettingsRepository,
    private val webView: WebView,
    private val progressView: View,
    private val storage: LegalInfoStorage.PrefixedFlag,
    private val callback: LoadCallback?
) {

    private val webClient = object : WebViewClient() {

        // Limits the HTML fallback to one load per delegate, so a later main-frame error does not
        // reload it.
        private var fallbackShown = false

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressView.isVisible = false
            // Also fires after the fallback HTML finishes, so a failed URL load still ends in
            // onLoaded.
            callback?.onLoaded()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressView.isVisible = true
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Errors on images, scripts and other subresources are ignored; only the page itself
            // triggers the fallback.
            if (request.isForMainFrame && !fallbackShown) {
                view.loadData(storage.prefs.getString("${storage.prefix}content", ""), "text/html", "UTF-8")
                fallbackShown = true
            }
        }
    }

    fun loadAndShowLegalInfo(coroutineScope: LifecycleCoroutineScope) {
        if (!storage.prefs.contains("${storage.prefix}content_url")) {
            // launchWhenStarted suspends the block until the lifecycle is at least STARTED.
            coroutineScope.launchWhenStarted {
                progressView.isVisible = true

                try {
                    settingsRepo.fetchSettings()
                    // If the fetch stored no URL, showContent calls onError and onLoaded still
                    // follows.
                    showContent()
                    callback?.onLoaded()
                } catch (e: Exception) {
                    callback?.onError()
                } finally {
                    progressView.isVisible = false
                }
            }
        } else {
            showContent()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showContent() {
        if (storage.prefs.contains("${storage.prefix}content_url")) {
            webView.run {
                // Scale 1 with overview mode and wide viewport opens the page zoomed out to fit
                // the screen width.
                setInitialScale(1)
                settings.run {
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    builtInZoomControls = true
                    displayZoomControls = false
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    databaseEnabled = true
                    cacheMode = WebSettings.LOAD_DEFAULT
                }
                loadUrl(storage.prefs.getString("${storage.prefix}content_url", ""))
                webViewClient = webClient
            }

        } else {
            callback?.onError()
        }
    }

    interface LoadCallback {
        fun onLoaded()
        fun onError()
    }
}
