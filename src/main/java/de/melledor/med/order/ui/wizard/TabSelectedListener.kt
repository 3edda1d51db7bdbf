/*
 * Switches the wizard's product type when the user picks another tab, with tab positions matching
 * ProductTypeMode ordinals. If a selection was already made, a dialog asks first: OK applies the
 * new mode, while Cancel or dismissing the dialog reselects the previous tab.
 */
package de.melledor.med.order.ui.wizard

import androidx.appcompat.app.AlertDialog

import com.google.android.material.tabs.TabLayout

import de.melledor.med.order.googleplay.R

/**
 * Handles tab selection changes with confirmation dialog when selection exists
 */
class TabSelectedListener(private val fragment: OrderWizardFragment) :
    TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val currentTab = fragment.binding.tabs.getTabAt(fragment.viewModel.productTypeMode.ordinal)
        // Reselecting the previous tab after a cancelled switch lands here with the mode
        // unchanged, so no second dialog appears.
        if (tab.position != fragment.viewModel.productTypeMode.ordinal) {
            // Throws if there are more tabs than ProductTypeMode values.
            val newMode = ProductTypeMode.values()[tab.position]
            if (fragment.viewModel.selectionMade) {
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.switch_tab_erase_data_alert)
                    .setPositiveButton(
                        R.string.ok,
                        TabSwitchConfirmListener(fragment, newMode)
                    )
                    .setNegativeButton(
                        R.string.cancel
                    ) { _, _ -> fragment.binding.tabs.selectTab(currentTab, true) }
                    .setOnCancelListener(TabSwitchCancelListener(fragment, currentTab))
                    .show()
            } else {
                fragment.viewModel.setProductTypeMode(newMode)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Nothing to do
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Nothing to do
    }
}
