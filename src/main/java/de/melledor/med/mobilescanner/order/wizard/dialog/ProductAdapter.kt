/*
 * An ArrayAdapter that shows each item of a list as one bottom_sheet_item row. The label text and
 * the activated state come from the two functions passed in. Rows are recycled through a
 * ViewHolder kept in the view's tag, so the TextView lookup runs once per inflated row.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.melledor.med.order.googleplay.R
import java.util.ArrayList

class ProductAdapter<ValueType: Any>(
    context: FragmentActivity,
    val items: ArrayList<ValueType>,
    val labelProvider: (ValueType) -> String,
    val activatedPredicate: (ValueType) -> Boolean
): ArrayAdapter<ValueType>(context, R.layout.bottom_sheet_item, items) {

    val layoutResId = R.layout.bottom_sheet_item
    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val retView: View
        val vh: ViewHolder
        if (convertView == null) {
            retView = inflater.inflate(layoutResId, parent, false)
            vh = ViewHolder()
            vh.name = retView.findViewById<View>(R.id.item_text) as TextView
            retView.tag = vh
        } else {
            retView = convertView
            // A recycled view carries a ViewHolder here because every view this adapter inflates
            // gets one set as its tag.
            vh = retView.tag as ProductAdapter<ValueType>.ViewHolder
        }

        val item: ValueType? = items[position]

        item?.let {
            vh.name.text = labelProvider(item)
        }
        retView.isActivated = activatedPredicate(item!!)
        return retView
    }

    override fun getItem(position: Int): ValueType {
        return items[position]
    }
    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position.toLong()
    }

    inner class ViewHolder {
        lateinit var name: TextView
    }
}
