package app.order.ui

import android.content.DialogInterface
import android.content.IntentSender
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import de.melledor.med.order.ui.wizard.OrderWizardFragment

/**
 * kind selects the casts: 0 expects a BaseActivity owner with an AppUpdateInfo payload (starts the flexible update), any other
 * value an OrderWizardFragment with a TabLayout.Tab; a mismatch throws ClassCastException.
 */
class DialogClickHandler(val owner: Any, val kind: Int, val payload: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val owner = this.owner as BaseActivity
                val info = this.payload as AppUpdateInfo
                try {
                    AppUpdateManagerFactory.create(owner).startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, owner, 6152)
                } catch (e: IntentSender.SendIntentException) {
                }
            }
            else -> {
                val owner = this.owner as OrderWizardFragment
                val tab = this.payload as TabLayout.Tab
                // binding must be set when the button is clicked, or the lateinit read throws.
                owner.binding.tabs.selectTab(tab, true)
            }
        }
    }
}
