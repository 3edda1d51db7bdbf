/*
 * Holds the product summary panel's text views and its ComposeView. FragmentOrderWizardBinding
 * passes the productSummaryPanel view as root, so every id is looked up inside that panel.
 */
package binding

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import de.melledor.med.order.googleplay.R

/** View binding of the wizard's product summary panel (hand-written). */
class ProductSummaryBinding(
    val root: View,
    val title: TextView,
    val lensInfo: TextView,
    val standByLens: TextView,
    val quantityText: TextView,
    val availability: ComposeView,
) {
    companion object {
        /**
         * title comes from R.id.summaryTitle; no parameter accepts null, so a missing id fails
         * here.
         */
        @JvmStatic
        fun bind(view: View) = ProductSummaryBinding(
            view,
            view.findViewById(R.id.summaryTitle),
            view.findViewById(R.id.lensInfo),
            view.findViewById(R.id.standByLens),
            view.findViewById(R.id.quantityText),
            view.findViewById(R.id.availability),
        )
    }
}
