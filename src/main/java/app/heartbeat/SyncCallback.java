package app.heartbeat;

/**
 * Marker type of a component that records heartbeats (implemented by SyncScheduler); no caller
 * uses a member of it.
 */
public interface SyncCallback {
}
