/*
 * List dialog for picking one value. newInstance stores the type, the values and the preselected
 * value in the arguments. onCreateView reads them back and fills a RecyclerView through
 * ValueAdapter, whose rows call back into the fragment. listener is a plain field: the caller must
 * set it after creation, and it is not restored when the fragment is recreated.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.melledor.med.order.googleplay.R

/** Dialog listing fixed values (quantity or lens values); the tapped row goes to [listener] and closes it. */
class ValueSelectionFragment : DialogFragment() {
    @JvmField
    var listener: Listener? = null
    /**
     * Set from the arguments in onCreateView; reading it before that throws.
     */
    lateinit var mType: ValueSelectionType
    /**
     * -1 means no row is highlighted.
     */
    var selectedIndex: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_value_selection, container, false)
        val args = requireArguments()
        mType = args.getSerializable(TYPE_ARG) as ValueSelectionType
        // Missing values give an empty list, not an error.
        val values = args.getStringArrayList(VALUES_ARG) ?: arrayListOf()
        // indexOf returns -1 when selected is null or absent, and the first position when a value
        // repeats. For example, values "1", "2", "1" with selected "1" highlight only row 0.
        selectedIndex = values.indexOf(args.getString(SELECTED_ARG))
        val list = view.findViewById<RecyclerView>(R.id.valueList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ValueAdapter(this, values)
        view.findViewById<View>(R.id.close_btn).setOnClickListener(DialogClickListener(0, this))
        return view
    }

    class ValueAdapter(val fragment: ValueSelectionFragment, val values: List<String>) :
        RecyclerView.Adapter<ValueAdapter.Row>() {
        val adapter: RecyclerView.Adapter<Row> get() = this

        class Row(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.item_text)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_item, parent, false)
            return Row(view)
        }

        override fun onBindViewHolder(holder: Row, position: Int) {
            holder.text.text = values[position]
            // isActivated marks the preselected row for drawables that react to the activated
            // state.
            holder.text.isActivated = position == fragment.selectedIndex
            // The listener is set on every bind because rows are recycled, so each listener
            // carries the row's current position.
            holder.text.setOnClickListener(SelectionClickListener(position, 0, this))
        }

        override fun getItemCount(): Int = values.size
    }

    enum class ValueSelectionType {
        QUANTITY,
        SPHERE,
        SPHERICAL,
        CYLINDER,
        VARIANT
    }

    interface Listener {
        fun onValueSelected(type: ValueSelectionType, value: String)
    }

    /**
     * Values are copied into an ArrayList because Bundle stores string lists only as ArrayList;
     * selected may be null.
     */
    object ValueSelectionFactory {
        @JvmStatic
        fun newInstance(type: ValueSelectionType, values: List<String>, selected: String?) =
            ValueSelectionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(TYPE_ARG, type)
                    putStringArrayList(VALUES_ARG, ArrayList(values))
                    putString(SELECTED_ARG, selected)
                }
            }
    }

    companion object {
        /**
         * newInstance and onCreateView share these keys, so renaming one on only one side breaks
         * the read.
         */
        private const val TYPE_ARG = "type"
        private const val VALUES_ARG = "values"
        private const val SELECTED_ARG = "selected"
    }
}
