/*
 * Performs the local side of logout. It cancels all WorkManager work and reports a
 * LogOutException, then wipes stored addresses, unsent orders, the current customer and both
 * preference stores in a coroutine. One entry point stops there; the other then starts
 * WelcomeActivity as a fresh task.
 */
package de.melledor.med.order.ui.logout

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melledor.med.mobilescanner.utils.DeviceUtils
import androidx.work.WorkManager
import de.melledor.med.mobilescanner.utils.LogOutException
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.ui.login.WelcomeActivity
import kotlinx.coroutines.launch
import reporting.ErrorReporter

/**
 * Suppresses the lint warning about keeping a Context in a field of the ViewModel.
 */
@SuppressLint("StaticFieldLeak")
class LogoutViewModel(
    private val context: Context,
    private val securePreferences: SecuredStorage,
    private val orderLocalSource: OrderLocalSource,
    private val addressLocalSource: AddressLocalSource,
    private val customerRepo: CustomerRepositoryImpl,
) : ViewModel() {

    private suspend fun clearAppData() {
        AddressLocalSource.archiveAddresses()
        OrderLocalSource.deleteUnsentOrders()

        (customerRepo.localSource as CustomerLocalSource).let {
            it.getCurrentBlocking()?.delete()
            it.refreshCachedCustomer()
        }

        // Only the preferences file named after the package is cleared, and apply writes the
        // change asynchronously.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().clear().apply()

        securePreferences.clear()
    }

    fun clearAppDataAndStopSyncServices() {
        WorkManager.getInstance(context).cancelAllWork()
        // The device name fills both id arguments of the report.
        val sessionId = DeviceUtils.getDeviceName()
        ErrorReporter.report(
            LogOutException("UserLogOut", sessionId, sessionId))
        // Runs in viewModelScope, so clearing is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            clearAppData()
        }
    }

    fun logOutAndOpenLoginActivity() {
        WorkManager.getInstance(context).cancelAllWork()
        val sessionId = DeviceUtils.getDeviceName()
        ErrorReporter.report(
            LogOutException("UserLogOut", sessionId, sessionId))
        viewModelScope.launch {
            clearAppData()

            val intent = Intent(context, WelcomeActivity::class.java)
            // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops the
            // existing back stack so earlier screens cannot be returned to.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("arg_logout_forced", true)
            context.startActivity(intent)
        }
    }
}
