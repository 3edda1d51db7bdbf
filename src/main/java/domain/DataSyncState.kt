package domain

/**
 * State of the data-sync work, as WorkInfoToSyncState derives it from the work's progress data.
 */
sealed class DataSyncState {
    object Idle : DataSyncState()
    data class Running(val progress: Int) : DataSyncState()
    object Finished : DataSyncState()
    data class Failed(val code: Int) : DataSyncState()
    object Stopped : DataSyncState()
    object Cancelled : DataSyncState()
}
