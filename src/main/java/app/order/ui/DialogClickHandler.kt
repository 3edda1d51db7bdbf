package app.order.ui

import android.content.DialogInterface
import android.content.IntentSender
import app.holder.DialogAction
import com.google.android.material.tabs.TabLayout
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import factories.TaskHolderFactory

/**
 * kind selects the casts: 0 expects a BaseActivity owner with a DialogAction payload, any other
 * value an OrderWizardFragment with a TabLayout.Tab; a mismatch throws ClassCastException.
 */
class DialogClickHandler(val owner: Any, val kind: Int, val payload: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val owner = this.owner as BaseActivity
                val action = this.payload as DialogAction
                try {
                    TaskHolderFactory.of(owner).launch(action, owner)
                } catch (e: IntentSender.SendIntentException) {
                }
            }
            else -> {
                val owner = this.owner as OrderWizardFragment
                val tab = this.payload as TabLayout.Tab
                // binding must be set when the button is clicked, or !! throws.
                owner.binding!!.tabLayout.selectTab(tab, true)
            }
        }
    }
}
