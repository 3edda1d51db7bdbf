package app.heartbeat;

import tasks.Task;

public interface SyncSource {
    Task sync();
}
