package app.heartbeat;

/**
 * Takes part in the heartbeat records; the scheduler records only while it has observers.
 */
public interface SyncObserver {
}
