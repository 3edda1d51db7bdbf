/*
 * Loads the current inventory through a new InventoryLocalSource, switching to the IO dispatcher
 * for the call.
 */
package de.melledor.med.order.data.local

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

class CurrentInventoryLoader {

    suspend fun loadCurrentInventory() = withContext(IO) {
        return@withContext InventoryLocalSource().getCurrentInventory()
    }

}
