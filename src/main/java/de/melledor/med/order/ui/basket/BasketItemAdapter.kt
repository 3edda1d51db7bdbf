/*
 * Binds the basket's extended order items to list rows and reuses rows through a ViewHolder kept
 * in each row's tag. Callers fill the public items list and set showDelete, and getView reads both
 * on every bind. Each row takes its title from the name, the EAN, the serial or an unknown-item
 * fallback, and shows optical values only when they are present. It embeds a Compose availability
 * status and, in delete mode, attaches a click listener that is given this adapter and the row's
 * item. Row ids come from each item's localId.
 */
package de.melledor.med.order.ui.basket

import android.content.Context
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import util.NameSanitizer
import de.melledor.med.mobilescanner.order.OrderItemClickListener
import de.melledor.med.order.googleplay.R
import formatting.OrderTextFormatter

class BasketItemAdapter(
    val activity: FragmentActivity,
) : BaseAdapter() {
    /**
     * getView never reads this. The delete click listener is given this adapter instead.
     */
    var listener: OnItemDeleteListener? = null
    /**
     * When true, rows show the delete button and make the arrow INVISIBLE so it keeps its space.
     * When false, the delete button is GONE and the arrow is shown.
     */
    var showDelete: Boolean = false
    /**
     * This is the adapter's only data source. The AdapterView sees changes only after it is
     * notified.
     */
    val items: ArrayList<OrderItemExtended> = ArrayList()

    private val idCache = LongSparseArray<Any>()

    private val inflater: LayoutInflater = activity.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE,
    ) as LayoutInflater

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * The id is the stored item's localId. Nothing here keeps two items from sharing a localId.
     */
    override fun getItemId(position: Int): Long {
        return items[position].orderItem.localId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A new row is inflated against the parent for layout params but not attached to it. A
        // recycled row must come from this adapter, or the cast of its tag fails.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.row_order_item, parent, false)
            holder = ViewHolder().apply {
                name = view.findViewById(R.id.product_item_name)
                amount = view.findViewById(R.id.productAmountView)
                sphere = view.findViewById(R.id.product_item_sphere)
                se = view.findViewById(R.id.product_item_se)
                cylinder = view.findViewById(R.id.product_item_cylinder)
                deleteBtn = view.findViewById(R.id.product_item_delete)
                arrow = view.findViewById(R.id.arrow)
                attachFileIcon = view.findViewById(R.id.attachFileIcon)
                availabilityView = view.findViewById(R.id.availabilityView)
                unsupportedItemIcon = view.findViewById(R.id.unsupportedItemIcon)
            }
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = items[position]
        val orderItem = item.orderItem

        // An unsupported item shows its own icon in place of the attachment icon, even when it has
        // attachments.
        if (orderItem.isUnsupportedProduct) {
            holder.unsupportedItemIcon.visibility = View.VISIBLE
            holder.attachFileIcon.visibility = View.GONE
        } else {
            holder.unsupportedItemIcon.visibility = View.GONE
            if (item.attachments.isEmpty()) {
                holder.attachFileIcon.visibility = View.GONE
            } else {
                holder.attachFileIcon.visibility = View.VISIBLE
            }
        }

        // The fallback is applied after the optical fields so it can override their visibility and
        // text.
        var showUnknownItem = false
        // The title is chosen in order: sanitized name, then formatted EAN, then serial label. For
        // example, an empty name with EAN "123" shows the EAN string.
        if (!TextUtils.isEmpty(orderItem.name)) {
            val name = orderItem.name?.let { NameSanitizer.sanitize(it) }
            holder.name.text = name
        } else if (!TextUtils.isEmpty(orderItem.ean)) {
            val text = activity.getString(R.string.product_item_ean, orderItem.ean)
            holder.name.text = text
        } else if (!TextUtils.isEmpty(orderItem.serial)) {
            val text = activity.getString(R.string.product_serial_title) + ": " + orderItem.serial
            holder.name.text = text
        } else {
            showUnknownItem = true
        }

        // Each optical field sets its visibility in both branches because rows are recycled, so a
        // value from the previous item would otherwise stay visible.
        if (!TextUtils.isEmpty(orderItem.diopter)) {
            holder.sphere.visibility = View.VISIBLE
            holder.sphere.text = activity.getString(
                R.string.product_item_sphere,
                OrderTextFormatter.format(orderItem.diopter),
            )
        } else {
            holder.sphere.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(orderItem.spherical)) {
            holder.se.visibility = View.VISIBLE
            holder.se.text = activity.getString(
                R.string.product_item_spherical,
                OrderTextFormatter.format(orderItem.spherical),
            )
        } else {
            holder.se.visibility = View.GONE
        }

        // Unlike diopter and spherical, which are checked for emptiness, cylinder is checked only
        // for null.
        if (orderItem.cylinder != null) {
            holder.cylinder.visibility = View.VISIBLE
            holder.cylinder.text = activity.getString(
                R.string.product_item_cylinder,
                OrderTextFormatter.format(orderItem.cylinder),
            )
        } else {
            holder.cylinder.visibility = View.GONE
        }

        // For an unknown item, the sphere view is reused to show materialNr, and the other optical
        // views are hidden whatever the checks above decided.
        if (showUnknownItem) {
            holder.name.text = activity.getString(R.string.unknown_item)
            holder.sphere.text = orderItem.materialNr
            holder.sphere.visibility = View.VISIBLE
            holder.se.visibility = View.GONE
            holder.cylinder.visibility = View.GONE
        }

        val availability = item.availability
        if (availability != null) {
            holder.availabilityView.visibility = View.VISIBLE
            // setContent runs on each bind, so a recycled row's composition shows the current
            // item's availability.
            holder.availabilityView.setContent {
                ProductAvailabilityStatus(availability.toBasketUiState())
            }
        } else {
            holder.availabilityView.visibility = View.GONE
        }

        holder.amount.text = orderItem.amount.toString()

        if (showDelete) {
            holder.deleteBtn.visibility = View.VISIBLE
            holder.arrow.visibility = View.INVISIBLE
            // Each bind installs a new listener that carries the current item. In the other branch
            // the old listener stays but the button is GONE.
            holder.deleteBtn.setOnClickListener(OrderItemClickListener(1, this, orderItem, item))
        } else {
            holder.deleteBtn.visibility = View.GONE
            holder.arrow.visibility = View.VISIBLE
        }

        return view
    }

    inner class ViewHolder {
        lateinit var name: TextView
        lateinit var amount: TextView
        lateinit var sphere: TextView
        lateinit var se: TextView
        lateinit var cylinder: TextView
        lateinit var deleteBtn: View
        lateinit var arrow: View
        lateinit var attachFileIcon: ImageView
        lateinit var availabilityView: ComposeView
        lateinit var unsupportedItemIcon: ImageView
    }

    /**
     * It receives the whole extended item, not only the order item.
     */
    interface OnItemDeleteListener {
        fun onDeleteItem(orderItem: OrderItemExtended)
    }
}
