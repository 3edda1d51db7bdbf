/*
 * Reads the first Inventory row with archived=0 from the ActiveAndroid database on the IO
 * dispatcher, or null when there is none.
 */
package de.melledor.med.order.data.local

import com.activeandroid.query.Select
import de.melledor.med.order.data.local.db_entities.Inventory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InventoryLocalSource {

    suspend fun getCurrentInventory(): Inventory? = withContext(Dispatchers.IO) {
        Select()
            .from(Inventory::class.java)
            .where("archived=0")
            .executeSingle<Inventory>()
    }
}
