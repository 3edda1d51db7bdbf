/*
 * Shows a dialog that lists values of one Serializable type, loads them in pages from the
 * subclass's queryValues, and filters them by the search box. onCreateView wires the views and
 * starts the first load. Each change to the search text clears the adapter, resets loadedCount and
 * loads again. Scrolling to the end loads the next page, but only when the previous load has
 * finished and the last page was full. Subclasses supply the title, the query, the selection test
 * and the row text, which the adapter uses to render each value.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import de.melledor.med.mobilescanner.widget.ProgressBarCircularIndeterminate
import de.melledor.med.order.googleplay.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import ui.BaseFragment
import java.io.Serializable

abstract class BaseSelectValueFragment<ValueType : Serializable> : BaseFragment() {

    private lateinit var mProgress: ProgressBarCircularIndeterminate
    lateinit var mSearchEt: EditText
    lateinit var mListView: ListView
    private lateinit var mEmptyView: View

    /**
     * Built in onCreateView with valueToText and isSelected, so every row's text and checked state
     * come from the subclass.
     */
    lateinit var mAdapter: ProductAdapter<ValueType>

    /**
     * Read from the "selectedValueArg" argument each time the view is created, with an unchecked
     * cast; it is null when there are no arguments or no such key.
     */
    var selectedValue: ValueType? = null
    var valueCallback: ValueCallback<ValueType>? = null

    /**
     * The number of values appended since the last reset, which subclasses pass into their
     * queries: 0 for the first page and 30 after one full page.
     */
    var loadedCount: Int = 0
    /**
     * Cleared once a page comes back empty or shorter than 30, which stops the scroll listener
     * from loading further pages.
     */
    var hasMoreValues: Boolean = true
    /**
     * The running load. It is replaced by each loadValues call and disposed in onDestroyView.
     */
    private var loadSubscription: Disposable? = null

    /* LIFECYCLE */

    override fun onResume() {
        super.onResume()
        // The double-bang operators throw if this fragment is not being shown as a dialog.
        dialog!!.window!!.attributes.windowAnimations =
            R.style.DialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar)
    }

    override fun onDestroyView() {
        // Disposing here keeps a late result from reaching onValuesLoaded, which would touch views
        // that no longer exist.
        loadSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_base_select_value,
            container,
            false
        )

        selectedValue = arguments?.getSerializable("selectedValueArg") as ValueType?

        hasMoreValues = true

        mProgress =
            view.findViewById<View>(R.id.product_progress) as ProgressBarCircularIndeterminate
        mSearchEt = view.findViewById<View>(R.id.product_search) as EditText
        mListView = view.findViewById<View>(R.id.productListView) as ListView
        mEmptyView = view.findViewById(R.id.emptyView)
        // The ListView shows this view on its own whenever the adapter is empty. onValuesLoaded
        // also sets its visibility directly.
        mListView.emptyView = mEmptyView

        view.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        (view.findViewById<View>(R.id.title_view) as TextView).setText(getTitleRes())

        mAdapter = ProductAdapter(
            requireActivity(),
            ArrayList(), this::valueToText, this::isSelected
        )

        mListView.adapter = mAdapter
        mListView.onItemClickListener = ListItemClickListener(0, this)

        mSearchEt.addTextChangedListener(SearchTextWatcher())
        mListView.setOnScrollListener(ListScrollListener())

        // Reset before the first load so the query starts from zero even if the view is being
        // recreated.
        loadedCount = 0
        loadValues()

        return view
    }

    /* DATA OPERATIONS */

    fun loadValues() {
        // Any earlier load that is still running is cancelled first, so only the result for the
        // latest search text gets appended.
        val searchText = mSearchEt.text.toString()

        loadSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        loadSubscription = queryValues(searchText)
            .doAsyncOperation()
            .subscribe(this::onValuesLoaded)
    }

    /**
     * A page of 30 gives loadedCount 30 and keeps hasMoreValues true. A following page of 12 gives
     * 42 and sets it false. An empty first page shows the empty view.
     */
    private fun onValuesLoaded(values: List<ValueType>?) {
        if (values.isNullOrEmpty()) {
            hasMoreValues = false
            if (loadedCount == 0) {
                mEmptyView.visibility = View.VISIBLE
            }
        } else {
            loadedCount += values.size
            // a full page means more values may follow
            hasMoreValues = values.size == 30
            mEmptyView.visibility = View.GONE
            mAdapter.addAll(values)
            mAdapter.notifyDataSetChanged()
        }
    }

    /* UI OPERATIONS */

    override fun hideProgress() {
        mProgress.visibility = View.GONE
    }

    override fun showProgress() {
        mProgress.visibility = View.VISIBLE
    }

    /* CALLBACKS */

    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Clearing before reloading makes the new search's results replace the old list
            // instead of being appended to it.
            loadedCount = 0
            mAdapter.clear()
            loadValues()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private inner class ListScrollListener : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            // This holds when the last visible row reaches the end, for example first 20 + visible
            // 10 >= 30. RxJava marks a completed subscription as disposed, so this waits until the
            // previous page has arrived. While loadSubscription is null, no load starts here.
            if (firstVisibleItem + visibleItemCount >= totalItemCount &&
                hasMoreValues && loadSubscription?.isDisposed == true
            ) {
                loadValues()
            }
        }
    }

    /* SUPPORT */

    protected abstract fun getTitleRes(): Int

    /**
     * Called by loadValues with the current search text. Implementations read loadedCount to
     * choose the page.
     */
    protected abstract fun queryValues(searchText: String): Observable<List<ValueType>>

    protected abstract fun isSelected(value: ValueType): Boolean

    protected abstract fun valueToText(value: ValueType): String

    fun interface ValueCallback<ValueType : Serializable> {
        fun onValueSelected(value: ValueType)
    }
}
