package app.order.ui

import androidx.lifecycle.Observer
import de.melledor.med.order.ui.sync.SyncFailedDialog
import domain.DataSyncState

/**
 * Shows the sync-failed dialog on the screen in front when the data sync reports a failure, once
 * per failure.
 */
class DataSyncObserver(val activity: BaseActivity) : Observer<DataSyncState> {
    override fun onChanged(value: DataSyncState) {
        val manager = activity.supportFragmentManager
        if (value is DataSyncState.Failed && manager.findFragmentByTag(TAG) == null && !manager.isStateSaved) {
            SyncFailedDialog.newInstance(SyncFailedDialog.ErrorType.FAILED, value.code).show(manager, TAG)
        }
    }

    companion object {
        private const val TAG = "sync_failed_dialog"
    }
}
