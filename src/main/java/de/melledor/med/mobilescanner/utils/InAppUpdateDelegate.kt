package de.melledor.med.mobilescanner.utils

import android.content.Context
import android.content.Intent
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import network.OrderBackendApi

/**
 * Finds out whether a newer app version is to be installed: the order backend says whether this
 * version must be replaced (forceUpdate), Play whether an update is there. Screens hear of one
 * through the APP_UPDATE_AVAILABLE broadcast and read updateAvailable / immediateUpdate.
 */
class InAppUpdateDelegate(context: Context, private val orderBackendApi: OrderBackendApi) {
    private val appContext: Context = context.applicationContext
    var updateAvailable: Boolean = false
    var immediateUpdate: Boolean = false
    var forceUpdate: Boolean = false

    enum class UpdateStatus { NONE, IMMEDIATE, FLEXIBLE }

    fun checkForUpdate() {
        val versionName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
        orderBackendApi.checkVersion(versionName)
            .subscribe({ VersionCheckLambda(this)(it) }, { BackendErrorLambda(this)(it) })
    }

    fun finishVersionCheck() {
        AppUpdateManagerFactory.create(appContext).appUpdateInfo.addOnSuccessListener { info ->
            updateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            immediateUpdate = forceUpdate && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            if (updateAvailable) {
                appContext.sendBroadcast(Intent("APP_UPDATE_AVAILABLE").setPackage(appContext.packageName))
            }
        }
    }
}
