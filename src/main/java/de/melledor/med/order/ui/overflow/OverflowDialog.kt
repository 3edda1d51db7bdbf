package de.melledor.med.order.ui.overflow

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import de.melledor.med.order.googleplay.R

/**
 * Overflow menu of the home screen (type MENU) and of the login screen (type LOGIN). The type is
 * read from the argument "type"; clicks on an option go to [listener], which also learns when the
 * dialog is dismissed.
 */
class OverflowDialog : OverflowDialogHiltBase(), View.OnClickListener {

    enum class Type { MENU, LOGIN }

    interface OverflowDialogListener {
        fun onOptionClick(view: View)
        fun onOverflowDialogDismissed(dialog: DialogInterface)
    }

    var listener: OverflowDialogListener? = null

    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE, OverflowDialogOwnerProducer(OverflowDialogFragmentProducer(this)))
    private val viewModel: OverflowDialogViewModel by createViewModelLazy(
        OverflowDialogViewModel::class,
        OverflowDialogStoreProducer(ownerLazy),
        OverflowDialogExtrasProducer(ownerLazy),
        OverflowDialogDefaultFactoryProducer(this, ownerLazy)
    )

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Meditec_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_overflow, container, false)
        val type = arguments?.getSerializable("type") as Type?
        val menuOnly = intArrayOf(R.id.option_logout, R.id.option_settings, R.id.option_sync, R.id.option_debug_panel)
        for (id in intArrayOf(R.id.option_privacy_policy, R.id.option_report_problem, R.id.option_legal_notice) + menuOnly) {
            val option = view.findViewById<View>(id)
            option.setOnClickListener(this)
            // The login screen offers only privacy policy, problem report and legal notice.
            if (type != Type.MENU && id in menuOnly) {
                option.visibility = View.GONE
            }
        }
        val syncOption = view.findViewById<View>(R.id.option_sync)
        // A data sync that is already running cannot be started again from here.
        viewModel.isRunning.observe(viewLifecycleOwner, LiveDataObserverAdapter { running ->
            syncOption.isEnabled = running != true
        })
        return view
    }

    override fun onClick(v: View) {
        listener?.onOptionClick(v)
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onOverflowDialogDismissed(dialog)
    }
}
