package de.melledor.med.order.ui.overflow

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import kotlin.collections.r_2

class OverflowDialogViewModel(context: Context) : ViewModel() {

    /**
     * Collapses the states of the "OUTPUT_TAG" work into one flag, true only when r_2.X of those
     * states is RUNNING.
     */
    val isRunning: LiveData<Boolean> =
        WorkManagerImpl.getInstance(context).g("OUTPUT_TAG").map { workflowInfoList ->
            r_2.X(workflowInfoList.map { workInfo -> workInfo.state }) == WorkInfo.State.RUNNING
        }

}
