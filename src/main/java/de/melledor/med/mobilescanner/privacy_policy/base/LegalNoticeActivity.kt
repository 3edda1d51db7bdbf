/*
 * Shows the legal notice in the webView and progressView supplied by LegalNoticeBaseActivity,
 * using the same LegalInfoDelegate as the privacy policy but with the notice's prefs flag. A load
 * failure only shows a toast; nothing is stored and no listener is told.
 */
package de.melledor.med.mobilescanner.privacy_policy.base

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.order.googleplay.R
import repository.SettingsRepository
import javax.inject.Inject

@AndroidEntryPoint
class LegalNoticeActivity : LegalNoticeBaseActivity() {

    @Inject
    lateinit var settingsRepo: SettingsRepository

    override fun setupContent() {
        val legalInfoStorage = LegalInfoStorage(this)
        val legalNoticeStorage = legalInfoStorage.noticeStore

        val loadCallback = object : LegalInfoDelegate.LoadCallback {
            // Nothing to unlock here, unlike the policy screen's checkbox.
            override fun onLoaded() {}

            override fun onError() {
                Toast.makeText(this@LegalNoticeActivity, R.string.cannot_load_legal_notice_toast, Toast.LENGTH_SHORT).show()
            }
        }

        LegalInfoDelegate(settingsRepo, webView, progressView, legalNoticeStorage, loadCallback).apply {
            loadAndShowLegalInfo(lifecycleScope)
        }
    }

    override fun onAfterCreate() {
        title =getString(R.string.menu_legal_notice)
    }

    override fun getScreenName(): String = "Legal notice"
}
