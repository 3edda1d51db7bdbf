/*
 * Checks one order item's product availability in the background and stores the result locally. It
 * reads the item's local id from the input data and loads the item. It then asks the availability
 * store for a result, accepting a cached one up to an hour old. It reloads the item and saves the
 * result only if the material number and amount are still the same. Both dependencies are taken
 * from the application through EntryPointAccessors when the worker is constructed.
 */
package de.melledor.med.order.sync.availability

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import de.melledor.med.order.data.local.OrderLocalSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.AvailabilityStore
import java.util.concurrent.CancellationException

class AvailabilityCheckWorker(
    context: Context,
    private val workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    /**
     * Accessor interface through which the worker gets its two dependencies.
     */
    interface CheckComponent {
        fun getOrderLocalSource(): OrderLocalSource
        fun getProductAvailabilityRepository(): AvailabilityStore
    }

    private val localSource: OrderLocalSource =
        EntryPointAccessors.fromApplication(context, CheckComponent::class.java).getOrderLocalSource()

    private val availabilityRemote = EntryPointAccessors.fromApplication(
        context,
        CheckComponent::class.java,
    ).getProductAvailabilityRepository()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            // A missing key yields -1L, which is passed to the lookup unchanged.
            val orderItemLocalId: Long = workerParams.inputData.getLong("orderItemLocalId", -1L)

            val orderItem = OrderLocalSource.findOrderItemById(orderItemLocalId)

            // An absent item ends as success, so WorkManager does not retry it.
            if (orderItem == null) {
                Result.success()
            } else {
                // The cache age is 60 * 60 * 1000 = 3,600,000 ms, one hour: a cached result checked
                // after now minus one hour is accepted.
                val availability = availabilityRemote.getProductAvailability(
                    orderItem.id.toLong(),
                    orderItem.materialNr,
                    orderItem.amount,
                    System.currentTimeMillis() - 60 * 60 * 1000L,
                )

                // The item is read again because it may have been edited while the remote call was
                // running.
                val currentOrderItem = OrderLocalSource.findOrderItemById(orderItemLocalId)

                // Only store the result if the item was not changed while the check was running.
                if (currentOrderItem != null) {
                    if (currentOrderItem.materialNr == orderItem.materialNr && currentOrderItem.amount == orderItem.amount) {
                        localSource.saveOrderItemAvailability(orderItemLocalId, availability)
                    }
                }

                Result.success()
            }
        } catch (e: CancellationException) {
            // Cancellation during the check ends the work as failure instead of propagating.
            Result.failure()
        }
    }
}
