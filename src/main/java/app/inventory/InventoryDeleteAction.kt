package app.inventory

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import de.melledor.med.order.data.local.db_entities.InventoryItem
import de.melledor.med.order.ui.inventory.InventoryActivity

class InventoryDeleteAction(
    val first: Any?,
    val second: Any?
) : Runnable, SynchronizationGuard.CriticalSection<Any?> {

    /**
     * The reload comes after the delete so that the emptiness check below sees the list without
     * the removed item.
     */
    override fun run() {
        val item = first as InventoryItem
        val activity = second as InventoryActivity
        item.delete()
        activity.loadItems()
        // Leave selection mode once the last item is gone
        if (activity.items.isEmpty()) {
            val selectionMode = activity.selectionMode
            if (selectionMode.isActive) {
                selectionMode.finish()
            }
        }
    }

    /**
     * Reads the same two fields as different types from run(), so an instance built for one method
     * throws ClassCastException in the other.
     */
    override fun execute(): Any? {
        val logger = first as ClientHealthMetricsStore
        val map = second as Map<String, Int>
        // Every counted event is recorded as dropped for an invalid payload
        for ((key, value) in map) {
            val longValue = value.toLong()
            val reason = LogEventDropped.Reason.INVALID_PAYLOD
            logger.recordLogEventDropped(longValue, reason, key)
        }
        return null
    }
}
