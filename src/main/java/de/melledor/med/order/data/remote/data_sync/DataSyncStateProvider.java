/*
 * Exposes background sync progress as LiveData by observing WorkManager work infos tagged
 * "PROGRESS_TAG" and mapping each emitted list to a DataSyncState through WorkInfoToSyncState.
 */
package de.melledor.med.order.data.remote.data_sync;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.work.WorkManager;

import domain.DataSyncState;

import repository.DataSyncRepository;

public final class DataSyncStateProvider implements DataSyncRepository {

    public final Context context;


    public DataSyncStateProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    public LiveData<DataSyncState> getDataSyncState() {
       // Each call builds a new mapped LiveData, and the mapping runs only while it has active
       // observers.
       return Transformations.map(WorkManager.getInstance(context).getWorkInfosByTagLiveData("PROGRESS_TAG"), WorkInfoToSyncState.INSTANCE::invoke);
    }
}
