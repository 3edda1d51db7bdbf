/*
 * Handles list item taps for two kinds of fragment. Kind 0 takes a value from a
 * BaseSelectValueFragment's adapter, records it, hides the keyboard, reports it to the value
 * callback and closes the dialog. Any other kind passes the tapped order from an
 * OrdersHistoryFragment to its listener. The click position is used directly as an index into the
 * adapter's list.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import de.melledor.med.order.ui.order_history.OrdersHistoryFragment
import java.io.Serializable

class ListItemClickListener(val kind: Int, val fragment: Fragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(kind) {
            0 -> (fragment as BaseSelectValueFragment<Serializable>).let { f ->
                val adapter = f.mAdapter
                val selectedValue = adapter.items[position]
                f.selectedValue = selectedValue
                // A null entry leaves the dialog open, though selectedValue has already been set
                // to null above.
                if (selectedValue != null) {
                    adapter.notifyDataSetChanged()
                    f.mSearchEt.clearFocus()
                    val imm = f.requireActivity().getSystemService(Context. INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(if (f.requireActivity().currentFocus != null) f.requireActivity().currentFocus!!.windowToken else null, 0)
                    if (f.valueCallback != null) {
                        f.valueCallback!!.onValueSelected(f.selectedValue!!)
                    }
                    f.dismiss()
                }
            }
            else ->{
                (fragment as OrdersHistoryFragment).let { f ->
                    val order = f.orderListAdapter.orders[position]
                    f.listener?.onOrderSelected(order)
                }
            }
        }
    }
}
