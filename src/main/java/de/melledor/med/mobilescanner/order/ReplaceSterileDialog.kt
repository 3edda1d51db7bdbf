/*
 * Asks, for one scanned product, which sterility applies and whether the product is replaced, then
 * reports the answer to the host context. The host must implement ReplaceSterileListener, which is
 * checked when attaching. The arguments must hold a ProductBarcodeInfo under productInfoKey and
 * may hold a ScanResult under scanResultKey. onCreateView inflates the layout, wraps its container
 * in a ReplaceSterileDelegate that exposes the sterility and replacement inputs, and wires Apply
 * and Cancel; each calls the listener once and then dismisses.
 */
package de.melledor.med.mobilescanner.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.holder.ArrayAdapterHelper
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.common.scanner.ScanResult
import views.ReplaceSterileViews

class ReplaceSterileDialog: DialogFragment() {
    private lateinit var replaceSterileDelegate: ReplaceSterileDelegate

    private lateinit var listener: ReplaceSterileListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here, at attach time, lets the button handlers use listener without further
        // checks.
        listener = context as? ReplaceSterileListener ?: throw ClassCastException(
            "$context must implement ${ReplaceSterileListener::class.java.simpleName}"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_replace_sterile, container, false)
        // Aborts with the missing view's resource name, so every lookup below yields a non-null
        // view.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val applyBtn: Button = view.findViewById<View>(R.id.applyBtn) as Button? ?: missingView(R.id.applyBtn)
        val cancelBtn: Button = view.findViewById<View>(R.id.cancelBtn) as Button? ?: missingView(R.id.cancelBtn)
        val relativeLayout: RelativeLayout = view as RelativeLayout
        val mainLayout: LinearLayout = view.findViewById<View>(R.id.mainLayout) as LinearLayout? ?: missingView(R.id.mainLayout)
        val rememberCheckBox: CheckBox = view.findViewById<View>(R.id.rememberCheckBox) as CheckBox? ?: missingView(R.id.rememberCheckBox)
        val titleView: TextView = view.findViewById<View>(R.id.titleView) as TextView? ?: missingView(R.id.titleView)
        val viewBag = ReplaceSterileViews(view, applyBtn, cancelBtn, relativeLayout, mainLayout, rememberCheckBox, titleView)

        // requestFeature has to come before the dialog content is set. With cancelable off, back
        // presses and outside taps are ignored, so only the two buttons close the dialog.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(false)

        val container: View = viewBag.view.findViewById(R.id.container)
        replaceSterileDelegate = ReplaceSterileDelegate(container, listener)

        val sterile = replaceSterileDelegate.context.getString(R.string.sterile)
        ArrayAdapterHelper.setupSpinner(replaceSterileDelegate.sterilityGroup, R.array.sterility, sterile)

        // Without productInfoKey this cast throws. The title then prefers name, then EAN, then
        // serial, else empty, so an item with only an EAN shows the product_item_ean text.
        val info = requireArguments().getSerializable("productInfoKey") as ProductBarcodeInfo
        val scanResult: ScanResult? = requireArguments().getSerializable("scanResultKey") as ScanResult?
        viewBag.titleView.text = if (!info.name.isNullOrEmpty())
            info.name
        else if (!info.ean.isNullOrEmpty())
            getString(R.string.product_item_ean, info.ean)
        else if (!info.serial.isNullOrEmpty())
            "${getString(R.string.product_serial_title)}: ${info.serial}"
        else ""

        viewBag.applyBtn.setOnClickListener {
            val sterility = replaceSterileDelegate.selectedSterility()
            // Only a checked yes button counts as replacement; no selection means false.
            val replacement = replaceSterileDelegate.replacementGroup.checkedRadioButtonId == R.id.order_item_replacement_yes
            val replaceSterileData = ReplaceSterileData(sterility, replacement)
            // The remember flag is read from the checkbox at the moment Apply is pressed.
            listener.onSterileConfirmed(info, scanResult, replaceSterileData, viewBag.rememberCheckBox.isChecked)
            dismiss()
        }
        viewBag.cancelBtn.setOnClickListener {
            listener.onCancelRequested(info, scanResult)
            dismiss()
        }

        return viewBag.view
    }

    interface ReplaceSterileListener: OrderSelectionListener {
        fun onSterileConfirmed(info: ProductBarcodeInfo, scanResult: ScanResult?, data: ReplaceSterileData, remember: Boolean)
        fun onCancelRequested(info: ProductBarcodeInfo, scanResult: ScanResult?)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
