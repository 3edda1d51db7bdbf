/*
 * Exposes the repository's sync-state LiveData to the dialog under one fixed reference; the
 * injected application context is neither stored nor read.
 */
package de.melledor.med.order.ui.data_sync

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import repository.DataSyncRepository
import domain.DataSyncState
import javax.inject.Inject

@HiltViewModel
class DataSyncViewModel @Inject constructor(
    @ApplicationContext context: Context,
    datSyncStateRepo: DataSyncRepository
) : ViewModel() {

    // Maintain an immutable reference to the original livedata.
    val dataSyncState: LiveData<DataSyncState> = datSyncStateRepo.getDataSyncState()
}
