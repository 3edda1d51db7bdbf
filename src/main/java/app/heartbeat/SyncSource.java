/*
 * Supplies an asynchronous Task result on request; SyncScheduler implements it.
 */
package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface SyncSource {
    Task sync();
}
