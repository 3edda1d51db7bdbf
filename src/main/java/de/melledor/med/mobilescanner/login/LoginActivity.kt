/*
 * Handles sign-in by scanning an encrypted QR code. The login fragment passes each scan to
 * onScanResult, which decrypts the Base64 payload with AES/CBC, checks its expiry stamp, adds
 * device identifiers, stores the JSON and hands it to logIn. logIn runs the repository login in
 * the lifecycle scope, stores the returned token, starts data sync and opens the menu screen;
 * failures go to showLoginError with an HTTP status or defaultErrorCode. The fragment's
 * resultListener works as a shared switch: it is cleared while a scan or login is being processed
 * and set again through setFragmentCallback or onInitListeners, so only one result is handled at a
 * time.
 */
package de.melledor.med.mobilescanner.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.util.Base64
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import contract.LoginContract
import crypto.AesConfig
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyActivity
import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity
import de.melledor.med.mobilescanner.utils.CroutonStyle
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.mobilescanner.utils.DeviceUtils.showCrouton
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.domain.model.CountryModel
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.sync.data_sync.DataSyncManager
import de.melledor.med.order.ui.common.scanner.ScanResult
import de.melledor.med.order.ui.login.QrCodeRequestActivity
import de.melledor.med.order.ui.overflow.OverflowDialog
import de.melledor.med.order.ui.problem_report.ProblemReportActivity
import repository.CountryResult
import repository.CustomerRepository
import repository.LoginRepository
import repository.SettingsRepository
import java.net.HttpURLConnection
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class LoginActivity : LoginActivityBase(), LoginContract, OverflowDialog.OverflowDialogListener {

    /**
     * Holds the fragment in R.id.container, set in onCreate to a new or restored instance; every
     * use casts it to LoginFragment and does nothing for any other type.
     */
    var currentFragment: Fragment? = null

    /**
     * Encrypted store that receives both the scanned QR JSON and, after a successful login, the
     * token.
     */
    @Inject
    lateinit var credentialsSource: SecuredStorage

    @Inject
    lateinit var settingsRepo: SettingsRepository

    @Inject
    lateinit var loginRepo: LoginRepository

    @Inject
    lateinit var customerRepo: CustomerRepository

    /**
     * runOnUiThread runs at once when already on the main thread and otherwise posts the block, so
     * the listener is always assigned on the UI thread.
     */
    override fun onInitListeners() {
        runOnUiThread {
            currentFragment?.also {
                if (it is LoginFragment) {
                    it.resultListener = this@LoginActivity
                }
            }
        }
    }

    /**
     * Called at the start of logIn so that scans made while the request runs reach no listener.
     */
    public override fun onReleaseListeners() {
        runOnUiThread {
            currentFragment?.also {
                if (it is LoginFragment) {
                    it.resultListener = null
                }
            }
        }
    }

    override fun finishWithTransition() {
        finish()
    }

    override fun getScreenName() = "Login"

    /**
     * Every scan ends with a 500 ms vibration, whether it leads to a login or to an error crouton.
     */
    override fun onScanResult(scanResult: ScanResult) {

        // disable the listener while the result is processed
        currentFragment?.also {
            if (it is LoginFragment) {
                it.resultListener = null
            }
        }

        val style = CroutonStyle.ALERT
        val config = AesConfig().apply {
            transformation = "AES/CBC/NoPadding"
            key = "QR_CODE_KEY_HERE"
        }

        // Expects Base64 text whose first 16 decoded bytes are the IV and whose remaining bytes
        // are the ciphertext.
        fun decrypt(data: String, aesConfig: AesConfig): String? {
            return try {
                val secretKey = SecretKeySpec("QR_CODE_KEY_HERE".toByteArray(), "AES/CBC/NoPadding")
                val cipher = Cipher.getInstance(aesConfig.transformation)
                val decodedValue = Base64.decode(data, Base64.DEFAULT)

                // Example: 48 decoded bytes give a 16-byte IV and 32 bytes of ciphertext; fewer
                // than 16 bytes make the array size negative and throw, which the catch turns into
                // null.
                val ivByte = ByteArray(16)
                val encryptedByte = ByteArray(decodedValue.size - 16)

                System.arraycopy(decodedValue, 0, ivByte, 0, 16)
                System.arraycopy(decodedValue, 16, encryptedByte, 0, encryptedByte.size)

                val iv = IvParameterSpec(ivByte)

                // With NoPadding, doFinal accepts only ciphertext whose length is a multiple of 16
                // and returns the plaintext without stripping any padding.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
                val decryptedValue = String(cipher.doFinal(encryptedByte), Charset.forName("UTF-8"))

                decryptedValue

            } catch (ex: Exception) {
                // Any failure, such as bad Base64, a short input or a wrong key, returns null,
                // which the run branch below reports as a generic error.
                ex.printStackTrace()
                null
            }
        }

        decrypt(scanResult.data, config)?.also { decryptedData ->
            try {
                val decryptedJSON = JSONObject(decryptedData)
                // passed_date is read in seconds, so the current time is divided by 1000 to
                // compare values in the same unit.
                val timeStamp: Long = decryptedJSON.getLong("passed_date")
                val now: Long = DateTime().millis / 1000
                decryptedJSON.put("device_uuid", DeviceUtils.getDeviceId(this))
                decryptedJSON.put("device_name", DeviceUtils.getDeviceName())
                DateTimeFormat.forPattern("dd.MM.yyyy").print(timeStamp * 1000)
                // Example: passed_date 1500 and now 1000 means the code is still valid and login
                // starts; at 1000 or below it counts as expired.
                if (timeStamp > now) {
                    val json = decryptedJSON.toString()
                    // The JSON, including the added device fields, is stored before the login
                    // request, so it stays stored even if that request fails.
                    credentialsSource.state.putEncrypted("key_source_qr_code_json", json)
                    logIn(decryptedJSON)
                } else {
                    setFragmentCallback()
                    showCrouton(this, getString(R.string.login_barcode_passed), style)
                }
            } catch (e: JSONException) {
                // Covers a missing passed_date key and plaintext that is not valid JSON; the
                // listener is restored so the user can scan again.
                e.printStackTrace()
                setFragmentCallback()
                showCrouton(this, getString(R.string.error_try_again), style)
            }
        } ?: run {
            setFragmentCallback()
            showCrouton(this, getString(R.string.error_try_again), style)
        }

        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(500)
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var progressLayout: View

    /**
     * Builds the custom action bar, then creates or recovers the login fragment and shows a notice
     * when the screen was opened by a forced logout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val actionBar: ActionBar? = supportActionBar

        val customNav = View.inflate(this, R.layout.login_action_bar, null)
        customNav.findViewById<View>(R.id.optionOverflow).setOnClickListener {
            overflowDialog = OverflowDialog().also { it.show(supportFragmentManager, null) }
        }
        actionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            customView = customNav
        }

        // Once set as customView the inflated view sits inside the Toolbar; zeroing padding and
        // insets lets it use the full width.
        val parent = customNav.parent as? Toolbar
        parent?.apply {
            setPadding(0, 0, 0, 0)
            setContentInsetsAbsolute(0, 0)
        }

        checkUpdateOnResume = false

        progressLayout = findViewById(R.id.progressLayout)
        // A new fragment is added only on a fresh start; after recreation the fragment manager has
        // already restored it, so it is looked up instead.
        if (null == savedInstanceState) {
            currentFragment = LoginFragment()
            setFragmentCallback()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, currentFragment!!)
                .commit()
        } else {
            currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        }

        intent.extras?.also {
            // The notice appears only when the launching intent sets arg_logout_forced to true.
            if (it.getBoolean("arg_logout_forced", false)) {
                showCrouton(this, getString(R.string.logout_forced), CroutonStyle.INFO)
            }
        }
    }

    /**
     * Kept so that onOverflowDialogDismissed can close the same dialog instance.
     */
    var overflowDialog: OverflowDialog? = null

    /**
     * Any view id not listed here is ignored.
     */
    override fun onOptionClick(view: View) {
        when (view.id) {
            R.id.option_privacy_policy -> startActivityWithTracking(Intent(
                this,
                PrivacyPolicyActivity::class.java).apply { putExtra("is_mandatory_mode", false) }, "Privacy policy")

            R.id.option_report_problem -> startActivityWithTracking(
                Intent(this, ProblemReportActivity::class.java),
                "Problem report"
            )

            R.id.option_legal_notice -> startActivityWithTracking(
                Intent(this, LegalNoticeActivity::class.java),
                "Legal notice"
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onRequestQRCodeClick(view: View) {
        // The launching intent must carry countryList; selectedCountry may be absent and is passed
        // on as null.
        val countryList = (intent.getSerializableExtra("countryList") as ArrayList<CountryModel>)
        val initialCountry = intent.getSerializableExtra("selectedCountry") as CountryModel?

        val requestQrCodeIntent = Intent(this, QrCodeRequestActivity::class.java).apply {
            putExtra("countryList", ArrayList(countryList))
            putExtra("selectedCountry", initialCountry)
        }
        // Request code 4004 is matched in onActivityResult to confirm a successful QR-code
        // request.
        this.startActivityForResult(requestQrCodeIntent, 4004)
        applyEnterTransition()
    }

    fun showLoginError(errorCode: Int) {
        // Example: 401 gives the session-expired text, 0 the no-internet text, and an unlisted
        // code such as 500 the message with the customer hotline.
        val errorMsg = when (errorCode) {
            defaultErrorCode -> {
                getString(R.string.login_error_no_internet
                )
            }

            HttpURLConnection.HTTP_UNAUTHORIZED -> getString(R.string.login_session_expired_error)
            HttpURLConnection.HTTP_FORBIDDEN -> getString(R.string.login_access_denied_error)
            HttpURLConnection.HTTP_NOT_ACCEPTABLE -> getString(R.string.login_token_not_valid_error)
            else -> {
                // runBlocking holds the calling thread until the hotline has been fetched.
                val hotlinePhone: String = runBlocking {
                    customerRepo.getCustomerHotline(this@LoginActivity).hotlinePhone
                }
                getString(R.string.login_error2, hotlinePhone)
            }
        }
        // Restores scanning: reattaches the listener, restarts the inactivity timer, re-enables
        // the QR button and resumes scanning when the inactivity holder is visible.
        setFragmentCallback()
        (currentFragment as? LoginFragment)?.apply {
            startInactivityTimer()
            qrCodeButton?.let {
                it.isEnabled = true
                if (inactivityHolder.isVisible) {
                    resumeScanning()
                }
            }
        }
        showCrouton(this, errorMsg, CroutonStyle.ALERT)
    }

    /**
     * Unlike onInitListeners, this sets the listener immediately on the calling thread.
     */
    fun setFragmentCallback() {
        (currentFragment as? LoginFragment)?.resultListener = this
    }

    override fun onOverflowDialogDismissed(dialog: DialogInterface) {
        // Dismisses only while the dialog is still attached to the fragment manager.
        overflowDialog?.takeIf {
            it.isAdded
        }?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the QR-code request screen shows a confirmation;
        // cancellation is silent.
        if (requestCode == 4004 && resultCode == Activity.RESULT_OK) {
            showCrouton(this, getString(R.string.login_qr_code_request_successful), CroutonStyle.CONFIRM)
        }
    }

    private fun logIn(loginJson: JSONObject) {
        // The block waits until the activity is at least STARTED and is suspended while the
        // activity is stopped.
        lifecycleScope.launchWhenStarted {
            onReleaseListeners()
            when (val result = loginRepo.login(loginJson)) {
                is CountryResult.Success -> {
                    try {
                        // a failure while fetching the languages is shown as login error
                        settingsRepo.getLanguages()
                        // The token is stored only after the languages were fetched, so a failed
                        // fetch leaves no token behind.
                        credentialsSource.state.putEncrypted("key_token", result.data)
                        DataSyncManager.startSync()

                        val intent = Intent(this@LoginActivity, MenuActivity::class.java)
                        intent.putExtra("AFTER_LOGIN_KEY", true)
                        startActivity(intent)
                        finish()

                    } catch (ex: Exception) {
                        // An HttpException passes its status to showLoginError; any other
                        // exception is shown as defaultErrorCode.
                        when (ex) {
                            is HttpException -> showLoginError(ex.code())
                            else -> showLoginError(defaultErrorCode)
                        }
                        onInitListeners()
                        return@launchWhenStarted
                    }
                }

                is CountryResult.Failure -> {
                    // Failures are mapped the same way as in the success branch, and listeners are
                    // restored before the coroutine returns.
                    result.exception.run { if (this is HttpException) showLoginError(this.code()) else showLoginError(defaultErrorCode) }
                    onInitListeners()
                    return@launchWhenStarted
                }
            }

            // Reached only after the success branch: the fragment switches to the progress message
            // and a paused frame with the button disabled.
            currentFragment?.also {
                if (it is LoginFragment) {
                    it.scannerInfoMessage.setText(R.string.login_progress_msg)
                    it.qrCodeButton!!.isEnabled = false
                    it.inactivityTimedOut = false
                    it.showPausedFrame()
                }
            }
            onInitListeners()
        }
    }

    companion object {
        /**
         * Zero is not an HTTP status, so it marks failures that carry no server response.
         */
        const val defaultErrorCode = 0
    }
}
