package de.melledor.med.order.ui.basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.googleplay.databinding.DialogProgressBinding

/**
 * Dialog that is displayed for a progress with main and secondary message
 */
class ProgressDialogFragment() : DialogFragment() {

    /**
     * Kept so setTexts can reach the views; both stay null until onCreateView runs.
     */
    private var mainTextView: TextView? = null
    private var secondaryTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogProgressBinding.inflate(inflater, container, false)
        // No title bar
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Cannot be cancelled
        dialog!!.setCancelable(false)
        mainTextView = binding.mainProgressInfo
        secondaryTextView = binding.secondaryProgressInfo
        // requireArguments throws if no Bundle was set, so create the dialog through newInstance;
        // a missing key falls back to an empty string.
        val mainText = requireArguments().getString("MAIN_TEXT", "")
        val secondaryText = requireArguments().getString("SECONDARY_TEXT", "")
        setTexts(mainText, secondaryText)
        return binding.root
    }

    /**
     * Sets the texts displayed by the dialog
     *
     * @param mainText
     * is the main text
     * @param secondaryText
     * is the secondary text
     */
    fun setTexts(mainText: String, secondaryText: String) {
        mainTextView?.text = mainText
        secondaryTextView?.text = secondaryText
    }

    companion object {

        /**
         * Creates the progress dialog
         *
         * @param mainText
         * is the main text
         * @param secondaryText
         * is the secondary text
         */
        fun newInstance(mainText: String, secondaryText: String): ProgressDialogFragment {
            // Texts travel in the arguments Bundle, so a recreated fragment shows them again.
            val progressDialog = ProgressDialogFragment()
            val args = Bundle()
            args.putString("MAIN_TEXT", mainText)
            args.putSerializable("SECONDARY_TEXT", secondaryText)
            progressDialog.arguments = args
            return progressDialog

        }
    }
}
