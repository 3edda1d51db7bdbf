/*
 * Restores the tab that was active before when the switch dialog is dismissed, keeping the tabs in
 * step with the unchanged mode.
 */
package de.melledor.med.order.ui.wizard

import android.content.DialogInterface

import com.google.android.material.tabs.TabLayout

/**
 * Cancels tab switch and reverts to previous tab
 */
class TabSwitchCancelListener(
    private val fragment: OrderWizardFragment,
    private val tab: TabLayout.Tab?) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        fragment.binding.tabs.selectTab(tab, true)
    }
}
