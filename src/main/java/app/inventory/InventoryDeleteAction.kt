package app.inventory

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import app.inventory.i_2
import de.melledor.med.order.data.local.db_entities.InventoryItem
import de.melledor.med.order.ui.inventory.InventoryActivity

class InventoryDeleteAction(
    val first: Any?,
    val second: Any?
) : f4.a_2.a_3, qa.b_2.a_2 {

    /**
     * The reload comes after the delete so that the emptiness check below sees the list without
     * the removed item.
     */
    override fun b() {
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
     * Reads the same two fields as different types from b(), so an instance built for one method
     * throws ClassCastException in the other.
     */
    override fun h(): Any? {
        val logger = first as i_2
        val map = second as Map<String, Int>
        // Every counted event is recorded as dropped for an invalid payload
        for ((key, value) in map) {
            val longValue = value.toLong()
            val reason = LogEventDropped.Reason.INVALID_PAYLOD
            logger.i.g(longValue, reason, key)
        }
        return null
    }
}
