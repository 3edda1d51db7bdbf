/*
 * Shows a user's past orders as a paged list inside a card, with an optional attachment section.
 * The fragment inflates its layout by hand and wraps the found views in CardListBinding and a
 * list-footer HistoryFooterBinding. It then observes three view-model streams: attachment statuses
 * feed the adapter, hasAttachments toggles the card holder, and the order-history state picks
 * between a spinner, an empty or error title, and the list with its footer. The host must
 * implement OnOrderSelectedListener. The binding lives from onCreateView to onDestroyView, and
 * onViewCreated depends on it already being set.
 */
package de.melledor.med.order.ui.order_history

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import binding.CardListBinding
import de.melledor.med.mobilescanner.order.wizard.dialog.ListItemClickListener
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import de.melledor.med.order.googleplay.R
import base.Resource

class OrdersHistoryFragment : OrdersHistoryFragmentBase() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through !!, so it is only
     * valid while the view exists.
     */
    private var binding: CardListBinding? = null

    /**
     * Reassigned on every onCreateView and never cleared, unlike binding.
     */
    private lateinit var _historyListViewFooterBinding: HistoryFooterBinding

    lateinit var orderListAdapter: HistoryOrderAdapter
    val viewModel: OrdersHistoryViewModel by viewModels()

    interface OnOrderSelectedListener {
        fun onOrderSelected(order: OrderModelWithOptionalItems)
    }

    var listener: OnOrderSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that lacks the interface fails at once with a RuntimeException
        // instead of later at selection time.
        if (context is OnOrderSelectedListener) {
            listener = context
        } else {
            throw RuntimeException(
                "${context::class.java.simpleName} must implement ${OnOrderSelectedListener::class.java.simpleName}}"
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_history_order, parent, false)
        // The result is discarded; the lookup only makes inflation fail if this view is missing
        // from the layout.
        rootView.requireChildView<ImageView>(R.id.blueIcon)
        // The arguments are positional, so reordering them would bind views to the wrong
        // CardListBinding properties.
        val bindings = CardListBinding(
            rootView as FrameLayout,
            rootView.requireChildView(R.id.blueLine),
            rootView.requireChildView(R.id.closeBtn),
            rootView.requireChildView(R.id.historyOrderList),
            rootView.requireChildView(R.id.historyOrderProgress),
            rootView.requireChildView(R.id.historyOrderTextView),
            rootView.requireChildView(R.id.productQuantityLabel),
            rootView.requireChildView(R.id.subtitle),
            rootView.requireChildView(R.id.syncInProgressInfoBubble)
        )
        rootView.requireChildView<TextView>(R.id.title)

        binding = bindings
        // Starts with no orders; the history observer fills in the list.
        orderListAdapter = HistoryOrderAdapter(requireContext(), emptyList())
        (bindings.listView as ListView).setAdapter(orderListAdapter)

        // Inflated without a parent because addFooterView attaches it; the footer is then added as
        // non-selectable, so taps on it are not treated as item clicks.
        @SuppressLint("InflateParams") val listViewFooterView = inflater.inflate(R.layout.history_list_view_footer, null, false)
        val listViewBindings = HistoryFooterBinding(
            listViewFooterView as FrameLayout,
            listViewFooterView.requireChildView(R.id.errorView),
            listViewFooterView.requireChildView(R.id.loadMoreBtn),
            listViewFooterView.requireChildView(R.id.progressView)
        )
        _historyListViewFooterBinding = listViewBindings

        // Requests the next page; the history observer decides when this button is visible.
        listViewBindings.loadMoreBtn.setOnClickListener {
            viewModel.loadOrderHistory()
        }

        (bindings.listView as ListView).addFooterView(listViewBindings.root, null, false)

        // Success replaces the status map and Failure clears it, so stale statuses are not shown;
        // any other state leaves the current map unchanged.
        viewModel.attachmentsState.observe(viewLifecycleOwner) { state ->
            if (state is Resource.Success) {
                orderListAdapter.attachmentStatuses = state.data
                orderListAdapter.notifyDataSetChanged()
            } else if (state is Resource.Failure){
                orderListAdapter.attachmentStatuses = HashMap()
                orderListAdapter.notifyDataSetChanged()
            }
        }

        viewModel.hasAttachments.observe(viewLifecycleOwner) { hasAttachments ->
            if (hasAttachments) {
                (binding!!.cardHolder as View).visibility = View.VISIBLE
            } else {
                (binding!!.cardHolder as View).visibility = View.GONE
            }
        }

        // Converting to LiveData ties collection to viewLifecycleOwner, so updates stop before
        // binding is nulled.
        viewModel.orderHistoryFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            val history = state.orderHistory
            val isLoading = state.isLoading
            val errors = state.error != null
            // A missing pageData counts as having no further pages.
            val canLoadMore = state.pageData?.canLoadMore ?: false

            binding!!.apply {
                _historyListViewFooterBinding.apply {
                    // With no orders the list is hidden. Example: not loading with a non-null
                    // error shows the no-internet text as the title; with no error it shows the
                    // empty-list text.
                    if (history.isEmpty()) {
                        subtitleLabel.setVisibility(View.INVISIBLE)
                        listView.setVisibility(View.GONE)
                        // Only an explicit true counts as loading.
                        if (isLoading == true) {
                            (progressHolder as View).setVisibility(View.VISIBLE)
                            titleLabel.setVisibility(View.GONE)
                        } else {
                            (progressHolder as View).setVisibility(View.GONE)
                            titleLabel.setText(if (errors) R.string.login_error_no_internet else R.string.history_order_list_empty)
                            titleLabel.setVisibility(View.VISIBLE)
                        }
                    } else {
                        (progressHolder as View).setVisibility(View.GONE)
                        titleLabel.setVisibility(View.GONE)
                        // The subtitle appears when at least one order has its item count set;
                        // INVISIBLE keeps its layout space.
                        subtitleLabel.setVisibility(
                            if (history.any { m -> !m.order.isItemsCountUnset }) View.VISIBLE else View.INVISIBLE
                        )
                        orderListAdapter.orders = history
                        orderListAdapter.notifyDataSetChanged()
                        listView.setVisibility(View.VISIBLE)

                        // The footer is reset on each emission, then at most one part is shown, by
                        // priority: progress, then error, then load-more only when more pages
                        // exist.
                        errorView.setVisibility(View.GONE)
                        progressView.setVisibility(View.GONE)
                        loadMoreBtn.setVisibility(View.GONE)

                        if (isLoading == true) {
                            progressView.setVisibility(View.VISIBLE)
                        } else {
                            if (errors) {
                                errorView.setVisibility(View.VISIBLE)
                                errorView.setText(R.string.login_error_no_internet)
                            } else {
                                if (canLoadMore) {
                                    loadMoreBtn.setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    }
                }
            }
        }
        return bindings.primaryView
    }

    /**
     * Dropping the binding lets the destroyed views be released while the fragment instance lives
     * on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Attachments are only requested when the application's customerFlag is set, and this is
        // checked on every start.
        if (MeditecApplication.customerFlag) {
            viewModel.loadAttachmentsIfNeeded()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This relies on onCreateView having set binding, since onViewCreated runs after it.
        binding!!.run {
            (listView as ListView).onItemClickListener = ListItemClickListener(1, this@OrdersHistoryFragment)
            tertiaryView.setOnClickListener(ClearFilterClickListener(tertiaryView as ImageButton, this@OrdersHistoryFragment))
        }
    }

}

// Looks up a required view and fails the same way generated view bindings do when it is missing.
private fun <T : View> View.requireChildView(id: Int): T =
    findViewById<T>(id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
