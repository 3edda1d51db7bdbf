/*
 * Lets the user edit one text on a full-screen fragment. newInstance puts the title resource and
 * the starting text into the arguments, and onCreateView reads them back to fill the title and the
 * field. onAttach requires the host activity to implement TextInputDialog.Listener. It wraps the
 * host's applyText in an InputListener whose position argument is the title resource.
 */
package textinput

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.melledor.med.mobilescanner.order.wizard.dialog.DialogClickListener
import de.melledor.med.mobilescanner.order.wizard.dialog.SelectionClickListener
import de.melledor.med.order.googleplay.R
import input.TextInputDialog

/**
 * Full-screen text input added to the activity back stack. Back leaves it unchanged; confirm leaves
 * it and hands the text, keyed by the title resource, to the host activity.
 */
class TextInputFragment : Fragment() {
    lateinit var inputField: EditText
    lateinit var inputListener: InputListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement TextInputDialog.Listener, this cast throws
        // ClassCastException while the fragment attaches.
        val host = context as TextInputDialog.Listener
        inputListener = InputListener { titleRes, text -> host.applyText(titleRes, text) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_text_input, container, false)
        // requireArguments throws if the fragment was created without newInstance. Keeping the
        // values in arguments lets them come back when the fragment is recreated.
        val titleRes = requireArguments().getInt(TITLE_ARG)
        view.findViewById<TextView>(R.id.inputTitle).setText(titleRes)
        inputField = view.findViewById(R.id.inputField)
        // A null starting text is allowed here, and the field then starts empty.
        inputField.setText(requireArguments().getString(TEXT_ARG))
        view.findViewById<View>(R.id.inputBackBtn).setOnClickListener(DialogClickListener(2, this))
        // The title resource is passed on to the confirm listener, and the host later receives it
        // as the key for the entered text.
        view.findViewById<View>(R.id.inputConfirmBtn).setOnClickListener(SelectionClickListener(titleRes, 1, this))
        return view
    }

    /**
     * A fun interface, so a lambda can stand in for it, as onAttach does.
     */
    fun interface InputListener {
        fun onInputConfirmed(position: Int, text: String)
    }

    companion object {
        private const val TITLE_ARG = "titleRes"
        private const val TEXT_ARG = "text"

        @JvmStatic
        fun newInstance(titleRes: Int, text: String?) = TextInputFragment().apply {
            arguments = Bundle().apply {
                putInt(TITLE_ARG, titleRes)
                putString(TEXT_ARG, text)
            }
        }
    }
}
