/*
 * Shows one product's text from the "product_info" argument in an alert whose single OK button
 * only closes it.
 */
package product

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Pop-up showing one product, named by the "product_info" argument.
 */
class ProductItemFragment : DialogFragment() {

    /**
     * A missing argument leaves the message null, so the dialog shows no text.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("product_info"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
