package de.melledor.med.order.data.remote.data_sync;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.l0_2;
import androidx.lifecycle.y_2;
import androidx.work.impl.a0_2;

import repository.DataSyncRepository;

public final class DataSyncStateProvider implements DataSyncRepository {

    public final Context context;


    /**
     * The context is kept for the life of this object and is used again on every getDataSyncState
     * call.
     */
    public DataSyncStateProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    public y_2 getDataSyncState() {
       return l0_2.a(a0_2.f(context).g("PROGRESS_TAG"), DataSyncStateRepositoryImpl$getDataSyncState$1.INSTANCE);
    }
}
