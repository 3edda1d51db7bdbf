package de.melledor.med.order.ui.overflow

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager

class OverflowDialogViewModel(context: Context) : ViewModel() {

    /**
     * Collapses the states of the "OUTPUT_TAG" work into one flag, true only when the first of those
     * states is RUNNING.
     */
    val isRunning: LiveData<Boolean> =
        WorkManager.getInstance(context).getWorkInfosByTagLiveData("OUTPUT_TAG").map { workflowInfoList ->
            workflowInfoList.map { workInfo -> workInfo.state }.firstOrNull() == WorkInfo.State.RUNNING
        }

}
