/*
 * Turns a past order's package groups into one flat row list, in which each package header is
 * followed by that package's items. getView builds the row by its type: a header shows its title
 * and tracking link, and an item shows its name, amount and serial, plus an attachment icon.
 * Attachments come in as a separate map that the activity replaces. That map is looked up by each
 * item's localPosition, not by its row position. Clicks go through listeners attached to the row
 * views, because the ListView's own row clicks are switched off.
 */
package de.melledor.med.order.ui.order_history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import de.melledor.med.order.domain.PackageOrderItemsPair
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.googleplay.R

/**
 * Rows of a past order's details: per delivery package a header (delivery date and tracking
 * link) followed by the package's items; the group without a package gets its own header.
 * Attachments are keyed by the item's position in the order.
 */
class HistoryOrderDetailsItemAdapter(private val context: Context, val listener: OnItemClickListener) : BaseAdapter() {

    interface OnItemClickListener {
        fun onItemClick(item: OrderItemModel, attachments: List<OrderItemAttachmentModel>)
    }

    /**
     * Holds PackageOrderItemsPair headers and OrderItemModel items mixed together. For example,
     * group A with items a1 and a2 plus group B with item b1 gives [A, a1, a2, B, b1], so getCount
     * is 5.
     */
    private var rows: List<Any> = emptyList()

    var attachments: Map<Int, List<OrderItemAttachmentModel>> = emptyMap()

    fun setGroups(groups: List<PackageOrderItemsPair>) {
        rows = groups.flatMap { listOf<Any>(it) + it.orderItems }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * There are two types, header 0 and item 1, so the ListView hands getView only a convertView
     * of the same kind and each layout can be reused safely.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (rows[position] is PackageOrderItemsPair) 0 else 1

    /**
     * No row is enabled, so the ListView fires no item clicks or selection; item taps come only
     * from the listener set in getView.
     */
    override fun isEnabled(position: Int): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = rows[position]
        val inflater = LayoutInflater.from(context)
        return if (row is PackageOrderItemsPair) {
            val view = convertView ?: inflater.inflate(R.layout.row_history_order_package, parent, false)
            val title = view.findViewById<TextView>(R.id.packageTitle)
            val trackingLink = view.findViewById<TextView>(R.id.packageTrackingLink)
            val pckg = row.pckg
            // A group without a package gets its own label, a delivered package shows its
            // formatted delivery date, and any other package shows the not-delivered text.
            title.text = when {
                pckg == null -> context.getString(R.string.order_items_without_package)
                pckg.isDelivered -> context.getString(R.string.package_delivered_on, OrderDateFormats.dateFormatter.print(pckg.deliverDate))
                else -> context.getString(R.string.package_not_delivered)
            }
            if (pckg?.trackingUrl != null) {
                trackingLink.visibility = View.VISIBLE
                trackingLink.setOnClickListener(WebLinkClickListener(trackingLink, this, pckg))
            } else {
                // The listener is cleared as well as hidden, because a reused view would otherwise
                // keep the link of an earlier package.
                trackingLink.visibility = View.GONE
                trackingLink.setOnClickListener(null)
            }
            view
        } else {
            val item = row as OrderItemModel
            val view = convertView ?: inflater.inflate(R.layout.row_history_order_item, parent, false)
            // The name falls back to the material number and then to the EAN, in that order.
            view.findViewById<TextView>(R.id.orderItemName).text = item.name ?: item.materialNr ?: item.ean
            view.findViewById<TextView>(R.id.orderItemDetails).text =
                context.getString(R.string.order_item_amount_serial, item.amount, item.serial ?: "")
            // A null or empty list hides the icon, and the same possibly null list is handed to
            // the click listener.
            val itemAttachments = attachments[item.localPosition]
            view.findViewById<ImageView>(R.id.orderItemAttachIcon).visibility =
                if (itemAttachments.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.setOnClickListener(ItemDetailsClickListener(view, this, item, itemAttachments))
            view
        }
    }
}
