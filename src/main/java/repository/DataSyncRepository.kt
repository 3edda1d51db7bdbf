/*
 * Exposes the data-sync state as LiveData so the UI can observe it.
 */
package repository

import androidx.lifecycle.LiveData
import domain.DataSyncState

interface DataSyncRepository {
    fun getDataSyncState(): LiveData<DataSyncState>
}
