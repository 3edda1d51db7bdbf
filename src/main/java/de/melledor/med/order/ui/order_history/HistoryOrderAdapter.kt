/*
 * Binds history orders to list rows, each showing a date, an item count, a status label and an
 * attachment icon. A view holder is kept in each row's tag, so getView inflates a row only when no
 * recycled view is passed in. Attachment statuses live in a separate map keyed by order number,
 * which the caller replaces. Rows whose order has no entry in that map show no icon. Icon colors
 * are resolved once in init.
 */
package de.melledor.med.order.ui.order_history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import de.melledor.med.order.domain.model.OrderStatus
import de.melledor.med.order.googleplay.R

class HistoryOrderAdapter(private val context: Context, var orders: List<OrderModelWithOptionalItems>) : BaseAdapter() {
    private val rowLayoutId: Int
    private val redIconColor: Int
    private val greyIconColor: Int
    /**
     * This map is read only while rows are bound, so the list has to be redrawn after it is
     * replaced.
     */
    var attachmentStatuses = HashMap<String, AttachmentStatus>()

    override fun getCount(): Int {
        return orders.size
    }

    override fun getItem(position: Int): Any {
        return orders[position]
    }

    /**
     * The position doubles as the id, so an id follows the row's place in the list and not the
     * order it shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View?
        val holder: HistoryOrderViewHolder?
        val item = orders[position]
        // A new row caches its views in a holder stored in the tag. A recycled row reuses that
        // holder and skips the findViewById calls.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(rowLayoutId, null)
            holder = HistoryOrderViewHolder(view.findViewById(R.id.history_order_date),
                view.findViewById(R.id.history_order_product),
                view.findViewById(R.id.history_order_status_layout),
                view.findViewById(R.id.history_order_status),
                view.findViewById(R.id.attachFileIcon))
            view.tag = holder
        } else {
            view = convertView
            // A recycled view without a holder tag gives null here, and the row is then returned
            // unbound.
            holder = view.tag as HistoryOrderViewHolder?
        }
        if (holder != null) {
            val order = item.order
            // An order missing from the status map is treated as having no attachments.
            val attachmentStatus = attachmentStatuses[item.order.orderNumber] ?: AttachmentStatus.ABSENT
            holder.dateText.text = OrderDateFormats.dateFormatter.print(order.date)
            // An item count of -1 leaves the product text blank instead of showing "-1".
            var itemsCount = if (order.itemsCount == -1) "" else order.itemsCount.toString()
            holder.productText.text = itemsCount
            // NO_STATUS hides the whole status layout. Every other status shows the layout with a
            // localized label read from the status view's context.
            val orderState = if (order.orderStatus === OrderStatus.NO_STATUS) {
                holder.statusLayout.visibility = View.GONE
                ""
            } else {
                holder.statusLayout.visibility = View.VISIBLE
                when (order.orderStatus) {
                    OrderStatus.NO_STATUS -> ""
                    OrderStatus.NEW -> holder.statusText.context.getString(R.string.order_status_new)
                    OrderStatus.ORDERED -> holder.statusText.context.getString(R.string.ordered)
                    OrderStatus.PROCESSING -> holder.statusText.context.getString(R.string.processing)
                    OrderStatus.SHIPPED -> holder.statusText.context.getString(R.string.shipped)
                    OrderStatus.PARTLY_SHIPPED -> holder.statusText.context.getString(R.string.partly_shipped)
                    OrderStatus.DELIVERED -> holder.statusText.context.getString(R.string.delivered)
                    OrderStatus.PARTLY_DELIVERED -> holder.statusText.context.getString(R.string.partly_delivered)
                    OrderStatus.INVALID_STATUS -> holder.statusText.context.getString(R.string.invalid_status)
                    OrderStatus.COMPLETED -> holder.statusText.context.getString(R.string.completed)
                    OrderStatus.ERROR -> holder.statusText.context.getString(R.string.error)
                    OrderStatus.UNKNOWN -> holder.statusText.context.getString(R.string.unknown)
                }
            }
            holder.statusText.text = orderState
            // Unsent attachments get a red icon and sent ones a grey icon. The icon is hidden when
            // the order has no attachments.
            when (attachmentStatus) {
                AttachmentStatus.ABSENT -> holder.attachIcon.visibility = View.GONE
                AttachmentStatus.NOT_SENT -> {
                    holder.attachIcon.visibility = View.VISIBLE
                    holder.attachIcon.setColorFilter(redIconColor)
                }
                AttachmentStatus.SENT -> {
                    holder.attachIcon.visibility = View.VISIBLE
                    holder.attachIcon.setColorFilter(greyIconColor)
                }
            }
        }
        // Both branches above assign view, so the non-null assertion holds.
        return view!!
    }

    /**
     * Holds a row's child views so rebinding does not look them up again.
     */
    inner class HistoryOrderViewHolder(val dateText: TextView, val productText: TextView, val statusLayout: View, val statusText: TextView, val attachIcon: ImageView)

    /**
     * Resolves the layout id and both icon colors once per adapter rather than once per row.
     */
    init {
        rowLayoutId = R.layout.row_history_order
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        redIconColor = ContextCompat.getColor(context, R.color.red_attach_icon)
        greyIconColor = ContextCompat.getColor(context, R.color.grey_attach_icon)
    }
}
