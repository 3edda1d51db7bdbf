/*
 * Opens the consumables product picker when clicked, preselecting the view model's current product
 * if one is set and passing the customer channel name. The chosen product goes to a
 * ProductSelectListener bound to the fragment.
 */
package de.melledor.med.order.ui.wizard

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.activeandroid.Model

import de.melledor.med.mobilescanner.order.wizard.dialog.SelectConsProductFragment
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel

/**
 * Handles clicks on the consumables product selection button
 */
class ConsProductClickListener(
    private val button: Button,
    private val viewModel: ConsSelectionModel,
    private val fragment: OrderWizardFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val selected: Model? = viewModel.product
        val customerRepo = fragment.customerRepo
        val channelName =
            (customerRepo as CustomerRepositoryImpl).getChannelName()
        val fragmentDialog = SelectConsProductFragment()
        val args = Bundle()
        // Without a current product the preselection key is left out rather than stored with a
        // default value.
        selected?.let { args.putLong("selectedValueArg", it.id) }
        args.putString("channelSiteName", channelName)
        fragmentDialog.arguments = args
        fragmentDialog.valueCallback = ProductSelectListener(fragment)
        // The child fragment manager ties the dialog to the wizard fragment's lifecycle.
        fragmentDialog.show(fragment.childFragmentManager, "BaseSelectValueFragment")
    }
}
