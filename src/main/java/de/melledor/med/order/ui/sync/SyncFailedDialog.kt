/*
 * Explains a failed data sync, built through newInstance with an error type and an optional code.
 * onCreateView reads both arguments back and chooses, by type, the message and the text and
 * handler of the two buttons. The two authentication failures show a log-out action, and
 * logoutViewModel supplies the view model it needs. That view model is created lazily from one
 * owner that is resolved once.
 */
package de.melledor.med.order.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.logout.LogoutViewModel

/**
 * Tells the user that the data sync failed. FAILED offers a retry (with the HTTP/API code if one
 * is known); the two authentication failures offer to log out and sign in again.
 */
class SyncFailedDialog : SyncFailedDialogHiltBase() {

    enum class ErrorType { FAILED, DEFAULT_PORTAL_FAILED_AUTH, CUSTOMER_PORTAL_FAILED_AUTH }

    /**
     * The owner is resolved on first use without locking, and the store, extras and factory
     * producers below all share that one owner.
     */
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE, DefaultViewModelLazy(FragmentOwnerProducer(this)))
    val logoutViewModel: Lazy<LogoutViewModel> = createViewModelLazy(
        LogoutViewModel::class,
        ViewModelStoreProducer(ownerLazy),
        CreationExtrasProducer(ownerLazy),
        ViewModelFactoryProducer(this, ownerLazy)
    )

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Meditec_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_sync_failed, container, false)
        val args = requireArguments()
        // newInstance always stores the type, so this cast holds for dialogs built through it;
        // without the argument, requireArguments or the cast throws.
        val errorType = args.getSerializable(ARG_ERROR_TYPE) as ErrorType
        // getInt returns 0 for a missing key, so containsKey is what keeps "no code" apart from a
        // real code of 0.
        val errorCode = if (args.containsKey(ARG_ERROR_CODE)) args.getInt(ARG_ERROR_CODE) else null

        val message = view.findViewById<TextView>(R.id.sync_failed_message)
        val positive = view.findViewById<TextView>(R.id.sync_failed_positive)
        val negative = view.findViewById<TextView>(R.id.sync_failed_negative)
        when (errorType) {
            ErrorType.FAILED -> {
                // A known code, for example 500, is put into the message that carries a code;
                // without a code the plain message is shown.
                message.text = if (errorCode != null) getString(R.string.sync_failed_message_code, errorCode)
                else getString(R.string.sync_failed_message)
                positive.setText(R.string.sync_failed_retry)
                positive.setOnClickListener(SyncCatalogClickListener(this, 0))
                negative.setText(R.string.sync_failed_close)
                negative.setOnClickListener(SyncCatalogClickListener(this, 1))
            }
            // For the default portal, retry is the positive button and log-out the negative one.
            ErrorType.DEFAULT_PORTAL_FAILED_AUTH -> {
                message.setText(R.string.sync_failed_auth_default_portal)
                positive.setText(R.string.sync_failed_retry)
                positive.setOnClickListener(SyncFailedDismissClickListener(this, 0))
                negative.setText(R.string.sync_failed_logout)
                negative.setOnClickListener(LogoutClickListener(this, 0))
            }
            // For the customer portal the roles switch: log-out becomes the positive button and
            // close the negative one.
            ErrorType.CUSTOMER_PORTAL_FAILED_AUTH -> {
                message.setText(R.string.sync_failed_auth_customer_portal)
                positive.setText(R.string.sync_failed_logout)
                positive.setOnClickListener(LogoutClickListener(this, 0))
                negative.setText(R.string.sync_failed_close)
                negative.setOnClickListener(SyncFailedDismissClickListener(this, 1))
            }
        }
        return view
    }

    companion object {
        private const val ARG_ERROR_TYPE = "errorType"
        private const val ARG_ERROR_CODE = "errorCode"

        /**
         * The code is stored only when it is not null, which lets onCreateView tell an absent code
         * from any integer.
         */
        fun newInstance(errorType: ErrorType, errorCode: Int?): SyncFailedDialog {
            val dialog = SyncFailedDialog()
            val args = Bundle()
            args.putSerializable(ARG_ERROR_TYPE, errorType)
            if (errorCode != null) {
                args.putInt(ARG_ERROR_CODE, errorCode)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
