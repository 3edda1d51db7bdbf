package de.melledor.med.order.sync.shared_basket

import android.content.Context
import android.content.Intent

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import dagger.hilt.android.EntryPointAccessors

import de.melledor.med.order.domain.repository.BasketRepository

/**
 * Periodic work (enqueued by MenuActivity) that pushes local basket items to the shared basket and
 * merges the shared basket back into the local one.
 */
class SharedBasketSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val basketRepository: BasketRepository =
        EntryPointAccessors.fromApplication(context, BasketSyncComponent::class.java).getBasketRepository()

    override suspend fun doWork(): Result {
        // The repository ignores sync errors, so the next period simply tries again.
        basketRepository.syncSharedBasketContent()
        // Lets a shown home screen refresh its basket badge.
        applicationContext.sendBroadcast(
            Intent("updateBasketBadge").setPackage(applicationContext.packageName)
        )
        return Result.success()
    }

    //Interface to access the dependency-injected repositories
    interface BasketSyncComponent {
        fun getBasketRepository(): BasketRepository
    }
}
