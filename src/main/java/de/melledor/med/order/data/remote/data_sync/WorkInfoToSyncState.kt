/*
 * Maps only the first WorkInfo of a list to a DataSyncState, reading error, finish and progress
 * values from its progress data; an empty list gives Idle.
 */
package de.melledor.med.order.data.remote.data_sync

import androidx.work.WorkInfo

import domain.DataSyncState

object WorkInfoToSyncState : (List<WorkInfo>) -> DataSyncState {
    override fun invoke(workflowInfoList: List<WorkInfo>): DataSyncState {
        return when (val workInfo = workflowInfoList.firstOrNull()) {
            null -> DataSyncState.Idle
            else -> when (workInfo.state) {
                WorkInfo.State.RUNNING -> {
                    val data = workInfo.progress
                    // Error type -1 gives Failed with the stored code, -2 Stopped and -3
                    // Cancelled. A missing type defaults to 0 and falls through to the finished
                    // flag, then to Running with progress defaulting to 0.
                    when (data.getInt("de.melledor.med.mobilescanner_old.service.ERROR_TYPE", 0)) {
                        -1 -> DataSyncState.Failed(
                            data.getInt(
                                "de.melledor.med.mobilescanner_old.service.ERROR_CODE", 0
                            )
                        )
                        -2 -> DataSyncState.Stopped
                        -3 -> DataSyncState.Cancelled
                        else -> when (data.getBoolean("de.melledor.med.mobilescanner_old.service.IS_FINISHED", false)) {
                            true -> DataSyncState.Finished
                            else -> DataSyncState.Running(
                                data.getInt("de.melledor.med.mobilescanner_old.service.PROGRESS", 0)
                            )
                        }
                    }
                }
                else -> DataSyncState.Idle
            }
        }
    }
}
