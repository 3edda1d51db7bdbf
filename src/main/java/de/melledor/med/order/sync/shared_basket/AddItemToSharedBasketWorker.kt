package de.melledor.med.order.sync.shared_basket

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import dagger.hilt.android.EntryPointAccessors

import de.melledor.med.order.domain.repository.BasketRepository

/**
 * Adds one locally saved order item (input "addedItemLocalId") to the shared basket. Enqueued by the
 * wizard as unique work "AddItemToSharedBasketWorker" with APPEND.
 */
class AddItemToSharedBasketWorker(
    context: Context,
    private val workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    private val basketRepository: BasketRepository =
        EntryPointAccessors.fromApplication(context, AddItemComponent::class.java).getBasketRepository()

    override suspend fun doWork(): Result {
        val addedItemLocalId: Long = workerParams.inputData.getLong("addedItemLocalId", -1L)
        return try {
            // An item that no longer exists is skipped by the repository.
            basketRepository.addItemToSharedBasket(addedItemLocalId)
            Result.success()
        } catch (e: Exception) {
            // Attempts 0, 1 and 2 are retried and the fourth fails, as in DataSyncWorker.
            if (workerParams.runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    //Interface to access the dependency-injected repositories
    interface AddItemComponent {
        fun getBasketRepository(): BasketRepository
    }
}
