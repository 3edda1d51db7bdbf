/*
 * Shows a cancellable dialog with no title bar that offers to remove products or open a browser,
 * and forwards the remove click to the hosting context. The host must implement Listener. onAttach
 * checks this and stores it before onCreateView wires the buttons, so the remove button's click
 * lambda can use the lateinit field.
 */
package de.melledor.med.order.ui.basket

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.listeners.ViewClickListener
import de.melledor.med.order.googleplay.R

class UnsupportedItemDialogFragment() : DialogFragment() {

	lateinit var listener: Listener

	interface Listener {

		fun onRemoveProductsClicked()

		fun onOpenBrowserClicked()

	}

	/**
	 * Throws if the host is not a Listener, so a missing implementation fails when the dialog is
	 * attached rather than when a button is clicked.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)

		if (context !is Listener) {
			val exceptionMessage = "${context.javaClass.simpleName} must implement ${Listener::class.java.simpleName}}"
			throw RuntimeException(exceptionMessage)
		} else {
			listener = context
		}

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val inflatedLayout = inflater.inflate(R.layout.dialog_unsupported_item_in_basket, container)

		// No title bar
		dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

		// Can be cancelled
		dialog!!.setCancelable(true)

		inflatedLayout.findViewById<View>(R.id.removeProductsBtn)
			.setOnClickListener { listener.onRemoveProductsClicked() }

		inflatedLayout.findViewById<View>(R.id.openBrowserBtn)
			.setOnClickListener(ViewClickListener(7, this))

		return inflatedLayout
	}
}
