/*
 * Shows a title-less, non-cancelable dialog with two buttons for when attachments could not be
 * sent, and passes the user's choice to the hosting context. onAttach requires that context to
 * implement the nested listener, so the listener is set before onCreateView wires the buttons.
 * Each button calls its listener method and then dismisses the dialog.
 */
package de.melledor.med.order.ui.basket

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.googleplay.R

class AttachmentsSendFailedFragment : DialogFragment() {
    lateinit var listener: AttachmentsSendFailedListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked when the fragment attaches, so a host without the listener fails at
        // once rather than on the first button click.
        if (context !is AttachmentsSendFailedListener) {
            throw ClassCastException(
                "$context must implement ${AttachmentsSendFailedListener::class.java.simpleName}"
            )
        }
        listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_attachments_send_failed, container, false)

        // Every view of the layout is required; the first missing one is reported by its resource name
        fun findRequiredView(id: Int): View = rootView.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // These four lookups only make the view fail here if the layout lacks one of these views.
        findRequiredView(R.id.item_sent_info) as TextView
        findRequiredView(R.id.item_sent_info_icon) as ImageView
        findRequiredView(R.id.item_sent_part_1) as TextView
        findRequiredView(R.id.item_sent_part_2) as TextView
        val laterButton = findRequiredView(R.id.laterBtn) as Button
        val reSendButton = findRequiredView(R.id.reSendAttachmentsBtn) as Button
        val viewGroup = rootView as RelativeLayout

        // The `!!` assume the fragment is shown as a dialog. The no-title feature has to be
        // requested before the dialog's content is set, and DialogFragment sets that content after
        // onCreateView returns.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(false)

        // The listener runs before dismiss, so the host handles the choice while the dialog is
        // still attached.
        laterButton.setOnClickListener {
            listener.onLaterClicked()
            dismiss()
        }

        reSendButton.setOnClickListener {
            listener.onResendClicked()
            dismiss()
        }
        return viewGroup
    }

    /**
     * The host context implements this. Each click on a button calls exactly one of these methods.
     */
    interface AttachmentsSendFailedListener {
        fun onLaterClicked()
        fun onResendClicked()
    }
}
