/*
 * Opens the consumables item picker when clicked, preselecting the product and item currently held
 * in the view model. The dialog also gets the channel name from the fragment's customer
 * repository, and the user's pick goes to a ProductItemSelectListener bound to the same fragment.
 */
package de.melledor.med.order.ui.wizard

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.activeandroid.Model

import de.melledor.med.mobilescanner.order.wizard.dialog.SelectConsItemFragment
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.ui.wizard.view_model.ConsSelectionModel

/**
 * Handles clicks on the consumables item selection button
 */
class ConsItemClickListener(
    private val button: Button,
    private val viewModel: ConsSelectionModel,
    private val fragment: OrderWizardFragment
    ) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedProduct: Model? = viewModel.product

        val customerRepo = fragment.customerRepo
        // Throws ClassCastException unless the fragment's repository is a CustomerRepositoryImpl.
        val channelName =
            (customerRepo as CustomerRepositoryImpl).getChannelName()
        val fragmentDialog = SelectConsItemFragment()
        val args = Bundle()
        viewModel.productItem?.let {
            args.putLong("selectedValueArg", it.id)
        }
        // Stores null when no product is chosen yet, while the item key above is left out
        // entirely.
        args.putSerializable("selectedProductArg", selectedProduct?.id)
        args.putString("channelSiteName", channelName)
        fragmentDialog.arguments = args
        fragmentDialog.valueCallback = ProductItemSelectListener(fragment)
        fragmentDialog.show(fragment.childFragmentManager, "BaseSelectValueFragment")
    }
}
