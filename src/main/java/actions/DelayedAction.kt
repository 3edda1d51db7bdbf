package actions

import app.order.ui.BaseActivity
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog

/**
 * Closes a sent dialog after its delay, unless the screen is gone by then.
 */
class DelayedAction(val activity: BaseActivity, val kind: Int, val dialog: ItemSentDialog) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            dialog.dismissAllowingStateLoss()
        }
    }
}
