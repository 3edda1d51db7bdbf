package de.melledor.med.order.sync.data_sync

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import de.melledor.med.order.MeditecApplication

/**
 * Starts the [DataSyncWorker] (settings, addresses and catalog) as unique one-time work.
 */
object DataSyncManager {

    /**
     * Enqueues a sync unless one is already queued or running. Both tags are set because the sync
     * state is read by tag: "PROGRESS_TAG" (DataSyncStateProvider) and "OUTPUT_TAG" (overflow menu).
     */
    fun startSync() {
        val request = OneTimeWorkRequest.Builder(DataSyncWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("PROGRESS_TAG")
            .addTag("OUTPUT_TAG")
            .build()
        WorkManager.getInstance(MeditecApplication.ServiceLocator.instance.applicationContext)
            .enqueueUniqueWork("DataSyncWorker", ExistingWorkPolicy.KEEP, request)
    }

    /**
     * Retries the sync after a failure; the catalog is synced by the same worker.
     */
    fun syncCatalog() {
        startSync()
    }
}
