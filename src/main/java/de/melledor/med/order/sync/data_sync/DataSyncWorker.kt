/*
 * Runs a data sync as a WorkManager coroutine worker in the foreground, syncing settings,
 * addresses and the product catalog in that order while updating one progress notification. doWork
 * moves to the IO dispatcher and calls performSync. performSync pushes progress through
 * showNotification, which also publishes progress data and records the last value in the progress
 * field. After all three syncs, their results are classified, and at most one error report is
 * published before the final 100% notification. Cancellation between steps turns into a retry or a
 * failure.
 */
package de.melledor.med.order.sync.data_sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import dagger.hilt.android.EntryPointAccessors

import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.AddressRepositoryImpl
import de.melledor.med.order.data.ProductRepositoryImpl
import de.melledor.med.order.googleplay.R

import repository.AddressRepository
import repository.ProductRepository
import domain.RepositoryResult
import repository.SettingsRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class DataSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val appContext: Context = context
    private val workerParams: WorkerParameters = params

    /**
     * Set at the start of each sync and read again when it ends to compute the elapsed seconds.
     */
    private var startTime = 0L
    /**
     * Last value passed to showNotification, so error reports carry the progress reached at that
     * point.
     */
    private var progress = 0

    /**
     * Each repository is pulled from the application's Hilt graph through SyncComponent, since
     * WorkManager builds this worker with only a context and parameters.
     */
    private val syncRepository: ProductRepository =
        EntryPointAccessors.fromApplication(context, SyncComponent::class.java).syncRepository()
    private val addressRepository: AddressRepository =
        EntryPointAccessors.fromApplication(context, SyncComponent::class.java).getAddressRepository()
    private val orderSync: SettingsRepository =
        EntryPointAccessors.fromApplication(context, SyncComponent::class.java).orderSync()

    private suspend fun performSync(scope: CoroutineScope) {
        val startTimeMs = System.currentTimeMillis()
        startTime = startTimeMs
        // Checked before any network work, so a stopped worker throws CancellationException here
        // instead of starting the syncs.
        scope.ensureActive()
        showNotification(progress = 0, message = null, isFinished = false)

        val orderSyncResult = orderSync.syncSettings()
        val addressSyncResult = addressRepository.syncAddresses()
        scope.ensureActive()
        // Marks the settings and address syncs as done before the longer catalog sync, which
        // reports its own progress through a listener holding this worker.
        reportProgress(1)
        val syncRepositoryResult = syncRepository.syncCatalog(DataSyncProgressListener(this@DataSyncWorker))
        MeditecApplication.ServiceLocator.instance.inAppUpdateDelegate.checkForUpdate()
        val results = listOf(orderSyncResult, addressSyncResult, syncRepositoryResult)
        // The flags are tested in a fixed order: connection error first, then timeout, then HTTP
        // error. If one result timed out and another lost the connection, only the connection
        // error (type -2) is reported.
        val hadConnectionError = results.any { it is RepositoryResult.ConnectionError }
        val hadTimeout = results.any { it is RepositoryResult.Timeout }
        val hadApiError = results.any { it is RepositoryResult.HttpError }

        if (hadConnectionError) {
            // report the connection error
            val errorData = workDataOf(
                "de.melledor.med.mobilescanner_old.service.PROGRESS" to progress,
                "de.melledor.med.mobilescanner_old.service.ERROR_TYPE" to -2
            )
            // Keeps the error data as the latest progress for two seconds, because the final
            // showNotification call replaces it with finished data.
            setProgressAsync(errorData)
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else if (hadTimeout) {
            // report the timeout error
            val errorData = workDataOf(
                "de.melledor.med.mobilescanner_old.service.PROGRESS" to progress,
                "de.melledor.med.mobilescanner_old.service.ERROR_TYPE" to -3
            )
            setProgressAsync(errorData)
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else if (hadApiError) {
            // report the API error with the code of the first failed result
            val errorCode =
                results.filterIsInstance<RepositoryResult.HttpError>().first().code
            val errorData = workDataOf(
                "de.melledor.med.mobilescanner_old.service.PROGRESS" to progress,
                "de.melledor.med.mobilescanner_old.service.ERROR_TYPE" to -1,
                "de.melledor.med.mobilescanner_old.service.ERROR_CODE" to errorCode,
            )
            setProgressAsync(errorData)
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // Runs whether or not an error was reported, so observers always receive IS_FINISHED true
        // with progress 100.
        showNotification(progress = 100, message = applicationContext.getString(R.string.notification_message_done), isFinished = true)
        val secondsDiff = (System.currentTimeMillis() - startTime) / 1000
    }

    fun reportProgress(progress: Int) {
        showNotification(progress = progress, message = null, isFinished = false)
    }

    /**
     * ensureActive throws kotlinx's CancellationException, which on the JVM is the
     * java.util.concurrent type caught below.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            performSync(this)
            Result.success()
        } catch (e: CancellationException) {
            // runAttemptCount starts at 0, so attempts 0, 1 and 2 retry, and the fourth attempt
            // (count 3) fails for good.
            if (workerParams.runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    //create the notification that shows the progress
    private fun showNotification(progress: Int, message: String?, isFinished: Boolean) {
        val context: Context = appContext
        val notificationTitle = context.getString(R.string.notification_title)
        // A null message falls back to the generic in-progress text. Only the final call passes
        // the done text.
        val notificationMessage = message ?: applicationContext.getString(R.string.notification_message)
        val channelId = "DataSyncWorker"

        // Notification channels exist only from API 26. Re-creating an existing channel is
        // harmless, so this runs on every progress update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setSound(null, null)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationTitle)
            .setProgress(100, progress, false)
            .setContentText(notificationMessage)
            .setOngoing(true)

        val notification = notificationBuilder.build()

        // A fixed notification id means every call updates the same notification instead of adding
        // a new one.
        val foregroundInfo = ForegroundInfo(1, notification)

        setForegroundAsync(foregroundInfo)

        val dataSyncInfo = workDataOf(
            "de.melledor.med.mobilescanner_old.service.PROGRESS" to progress,
            "de.melledor.med.mobilescanner_old.service.IS_FINISHED" to isFinished,
        )
        setProgressAsync(dataSyncInfo)
        // Written last, so the field reflects the latest value already published.
        this.progress = progress
    }

    //Interface to access the dependency-injected repositories
    interface SyncComponent {
        fun syncRepository(): ProductRepositoryImpl
        fun orderSync(): SettingsRepository
        fun getAddressRepository(): AddressRepositoryImpl
    }
}
