/*
 * Gives the order wizard screen typed access to its views in one pass. inflate hands the inflated
 * view to bind. bind looks up each direct view by id and builds the nested LensLayoutBinding,
 * ConsLayoutBinding, ProductSummaryBinding, ProductOptionalFieldsBinding and PagerBinding from
 * their include roots. The result holds only references, so it is valid only as long as that view
 * tree lives.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import de.melledor.med.order.googleplay.R

/** View binding of R.layout.fragment_order_wizard (hand-written). */
class FragmentOrderWizardBinding(
    val root: View,
    val tabs: TabLayout,
    val contentScroll: ScrollView,
    val itemAddedInfo: TextView,
    val lensLayout: LensLayoutBinding,
    val consLayout: ConsLayoutBinding,
    val replaceSterileContainer: View,
    val productSummaryPanel: View,
    val productSummary: ProductSummaryBinding,
    val productShowOptionalFieldsBtn: CompoundButton,
    val productOptionalFields: ProductOptionalFieldsBinding,
    val attachDocumentLayoutInclude: PagerBinding,
    val backButton: ImageButton,
    val progressLayout: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOrderWizardBinding =
            bind(inflater.inflate(R.layout.fragment_order_wizard, parent, attachToParent))

        /**
         * Every constructor parameter is a non-null Kotlin type, so an id missing from the layout
         * fails at once with a NullPointerException here rather than later, on first use.
         */
        @JvmStatic
        fun bind(view: View): FragmentOrderWizardBinding {
            // The panel is looked up once and serves both as productSummaryPanel and as the root
            // of ProductSummaryBinding, so the summary's text views are searched only inside that
            // panel.
            val summaryPanel: View = view.findViewById(R.id.productSummaryPanel)
            // ProductOptionalFieldsBinding gets its view directly, not through a bind function, so
            // the view under R.id.productOptionalFields must be a LinearLayout.
            return FragmentOrderWizardBinding(
                view,
                view.findViewById(R.id.tabs),
                view.findViewById(R.id.contentScroll),
                view.findViewById(R.id.itemAddedInfo),
                LensLayoutBinding.bind(view.findViewById(R.id.lensLayout)),
                ConsLayoutBinding.bind(view.findViewById(R.id.consLayout)),
                view.findViewById(R.id.replaceSterileContainer),
                summaryPanel,
                ProductSummaryBinding.bind(summaryPanel),
                view.findViewById(R.id.productShowOptionalFieldsBtn),
                ProductOptionalFieldsBinding(view.findViewById(R.id.productOptionalFields)),
                PagerBinding.bind(view.findViewById(R.id.attachDocumentLayoutInclude)),
                view.findViewById(R.id.backButton),
                view.findViewById(R.id.progressLayout),
            )
        }
    }
}
