/*
 * Runs one of two deferred jobs, chosen by kind, when submitted to an executor. Kind 0 treats the
 * payload as a SyncScheduler and stores a timestamped entry; any other kind prefetches a
 * ProductItem's attributes. call always returns null.
 */
package app.heartbeat;

import de.melledor.med.order.data.local.db_entities.ProductItem;

import java.util.concurrent.Callable;

public final class SyncCallable implements Callable {
    public final int kind;
    public final Object payload;

    public SyncCallable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The cast depends on kind, so a payload that does not match its kind fails with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                SyncScheduler syncScheduler = (SyncScheduler) this.payload;
                // Records the current time together with the configured value
                synchronized (syncScheduler) {
                    syncScheduler.database.get().record(System.currentTimeMillis(), syncScheduler.configProvider.get().value());
                    return null;
                }
            }
            default:
                ((ProductItem) this.payload).prefetchAttributes();
                return null;
        }
    }
}
