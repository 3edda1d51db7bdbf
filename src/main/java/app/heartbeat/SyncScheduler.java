/*
 * Decides whether heartbeat work should run and submits it to the given executor. scheduleSync
 * needs at least one observer and records an entry through SyncCallable kind 0, which locks this
 * scheduler while writing to the store from database with the value from configProvider. sync
 * returns the Task produced by running HeartbeatCallable. Both skip their job on API 24 and above
 * when DeviceUtils.isAvailable reports false.
 */
package app.heartbeat;

import android.content.Context;
import android.os.Build;

import app.graphics.DatabaseHelper;

import com.google.firebase.inject.Provider;

import config.SyncConfig;

import java.util.Set;
import java.util.concurrent.Executor;

import device.DeviceUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SyncScheduler implements SyncSource, SyncCallback {
    public final Provider<HeartbeatStore> database;
    public final Provider<SyncConfig> configProvider;
    public final Executor executor;
    public final Set<SyncObserver> listeners;
    public final Context context;

    public SyncScheduler(Context context, String n, Set<SyncObserver> listeners, Provider<SyncConfig> configProvider, Executor executor) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, n);
        this.database = databaseHelper;
        this.listeners = listeners;
        this.executor = executor;
        this.configProvider = configProvider;
        this.context = context;
    }

    public final void scheduleSync() {
        // Nothing is recorded without observers or when the device check fails on API 24+
        if (this.listeners.size() <= 0) {
            Tasks.forResult(null);
            return;
        }
        // Below API 24 the check is skipped and the job always proceeds.
        if (!(Build.VERSION.SDK_INT >= 24 ? DeviceUtils.isAvailable(this.context) : true)) {
            Tasks.forResult(null);
            return;
        }
        SyncCallable syncCallable = new SyncCallable(0, this);
        Tasks.call(this.executor, syncCallable);
    }

    @Override // app.heartbeat.SyncSource
    public final Task sync() {
        if (!(Build.VERSION.SDK_INT >= 24 ? DeviceUtils.isAvailable(this.context) : true)) {
            // Callers get an already completed task holding an empty string instead of the job's
            // result.
            return Tasks.forResult("");
        }
        HeartbeatCallable heartbeatCallable = new HeartbeatCallable(0, this);
        return Tasks.call(this.executor, heartbeatCallable);
    }

    /**
     * throw null raises NullPointerException, so this constructor never yields an instance.
     */
    public SyncScheduler() {
        throw null;
    }
}
