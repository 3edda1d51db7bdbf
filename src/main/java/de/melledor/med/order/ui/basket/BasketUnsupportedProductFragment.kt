/*
 * Shows the details of one basket order item in a scrolling form. onCreateView inflates the
 * layout, checks that the required views exist and keeps them in a ScrollFormBinding. That binding
 * lives only between onCreateView and onDestroyView. onViewCreated reads the item id from the
 * arguments and, when an id was read, loads the item in a coroutine tied to the view lifecycle
 * through the inherited loadOrderItem. The injected fields must be set before they are used, and
 * CustomTabsLinkSpan reaches customTabsHelper through this fragment.
 */
package de.melledor.med.order.ui.basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ViewBinding
import binding.ScrollFormBinding
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.login.CustomTabsLauncher
import javax.inject.Inject
import kotlinx.coroutines.launch

class BasketUnsupportedProductFragment : BaseBasketFragment() {

    companion object {
        const val DEFAULT_ZERO: Int = 0
    }

    /**
     * Nullable so the fragment does not hold views outside the view's lifetime.
     */
    var binding: ScrollFormBinding? = null

    @Inject
    lateinit var secureStore: SecuredStorage

    @Inject
    lateinit var localSource: OrderLocalSource

    @Inject
    lateinit var customTabsHelper: CustomTabsLauncher

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.basket_unsupported_order_item_details, container, false)

        // Every view of the layout is required; the first missing one is reported by its resource name
        fun findRequiredView(id: Int): View = root.findViewById<View>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val additionalPropertiesLabel = findRequiredView(R.id.additionalPropertiesLabel) as TextView
        val view = findRequiredView(R.id.amountLayout)
        // The amount layout is bound as a label and value pair.
        val binding = ViewBinding.bindLabelValue(view)
        // This lookup and the title lookup below only make the view fail early if those views are
        // missing.
        findRequiredView(R.id.productOverviewContainer) as LinearLayout
        val productOverviewName = findRequiredView(R.id.productOverviewName) as TextView
        findRequiredView(R.id.productOverviewTitle) as TextView
        val scrollView = root as ScrollView
        val secondaryInfo = findRequiredView(R.id.secondaryInfo) as TextView
        // The local binding shadows the property, so `this.` is needed to store the form binding.
        this.binding = ScrollFormBinding(scrollView, additionalPropertiesLabel, binding, productOverviewName, secondaryInfo)
        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // -1 marks that no id was read, and the load runs only when the id differs from it.
        var orderItemId = -1L
        val args = arguments
        if (args != null) {
            orderItemId = args.getLong("ORDER_ITEM_ID_TAG")
        }
        if (orderItemId != -1L) {
            // The view lifecycle scope cancels the load when the view is destroyed, so loading
            // never outlives the binding.
            viewLifecycleOwner.lifecycleScope.launch {
                loadOrderItem(orderItemId)
            }
        }
    }
}
