/*
 * Shows a single OK alert. Its title follows the SentAction, and its text is the message passed to
 * newInstance. Both travel in the fragment arguments, so the dialog can be rebuilt the same way
 * after the fragment is recreated.
 */
package de.melledor.med.mobilescanner.order.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.googleplay.R

/**
 * Tells the user whether an item (an order) was sent, with the server's message or error.
 */
class ItemSentDialog : DialogFragment() {

    enum class SentAction { SUCCESS, FAILED, DEFAULT_PORTAL_FAILED_AUTH, CUSTOMER_PORTAL_FAILED_AUTH }

    enum class ItemType { ORDER }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Arguments are expected from newInstance; a bundle without an action makes this cast
        // fail.
        val action = args.getSerializable(ARG_ACTION) as SentAction
        val title = when (action) {
            SentAction.SUCCESS -> R.string.order_popup_sent_title
            SentAction.FAILED -> R.string.order_popup_failed_title
            // Both failed-auth actions share one title.
            SentAction.DEFAULT_PORTAL_FAILED_AUTH, SentAction.CUSTOMER_PORTAL_FAILED_AUTH -> R.string.order_popup_auth_failed_title
        }
        // A null message shows the title alone. The null OK listener means the button only closes
        // the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val ARG_ACTION = "action"
        private const val ARG_TYPE = "type"

        /**
         * Kotlin enums are Serializable, so both enums go into the bundle as they are and are read
         * back with the same keys.
         */
        @JvmStatic
        fun newInstance(message: String?, action: SentAction, type: ItemType): ItemSentDialog =
            ItemSentDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putSerializable(ARG_ACTION, action)
                    putSerializable(ARG_TYPE, type)
                }
            }
    }
}
