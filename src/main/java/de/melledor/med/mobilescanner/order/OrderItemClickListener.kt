/*
 * Handles two kinds of click, casting host, payload and extra to types that depend on kind. Kind 0
 * opens a date picker set to today and hands the chosen date to an OrderItemChange for the order
 * item. Any other kind asks for confirmation before passing the basket item to the adapter
 * listener's onDeleteItem.
 */
package de.melledor.med.mobilescanner.order

import android.view.View
import androidx.fragment.app.FragmentActivity
import util.NameSanitizer
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketItemAdapter
import de.melledor.med.order.ui.basket.OrderItemExtended
import java.util.Calendar
import org.joda.time.MutableDateTime
import product.ConfirmationDialog
import t3.DatePickerDialogFragment

class OrderItemClickListener(
    val kind: Int,
    val host: Any,
    val payload: Any,
    val extra: Any
) : View.OnClickListener {


    override fun onClick(v: View?) {
        when(kind){
            0 -> {
                val delegate = host as ProductFormDelegate
                val eventTracker = payload as OrderSelectionListener
                val orderItem = extra as OrderItem
                // Holds the current date and time; the same object sets the picker's start date
                // and is given to OrderItemChange.
                val time = MutableDateTime()
                val dateSetListener = OrderItemChange(time, orderItem, delegate)
                // Joda months run from 1 to 12, so month 3 becomes Calendar value 2 below.
                val year = time.year
                // Calendar months are zero-based
                val month = time.monthOfYear - 1
                val day = time.dayOfMonth
                val picker = DatePickerDialogFragment()
                // The year range is checked before anything is shown: outside 1902 to 2037 the
                // click throws IllegalArgumentException and no picker appears.
                if (year > 2037) {
                    throw IllegalArgumentException("year end must < 2037")
                }
                if (year < 1902) {
                    throw IllegalArgumentException("year end must > 1902")
                }
                picker.onDateSetListener = dateSetListener
                val calendar = picker.calendar
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                picker.vibrate = true
                picker.closeOnSingleTapDay = true
                // The picker is shown through the host activity's fragment manager with the tag
                // picker_dialog. The Surgery Date click is reported right after the picker is
                // shown, not when a date is chosen.
                picker.show(delegate.hostActivity.supportFragmentManager, "picker_dialog")
                eventTracker.onOrderSelected("Click", "Surgery Date")
            }
            else -> {
                val adapter = host as BasketItemAdapter
                val item = payload as OrderItemModel
                val itemWithAttachments = extra as OrderItemExtended
                val activity: FragmentActivity = adapter.activity
                val string = activity.getString(R.string.product_delete_part_1)
                val productName = item.name
                // A missing product name passes null as the second text instead of the sanitized
                // name.
                val dialog = ConfirmationDialog.newInstance(
                    string,
                    if (productName != null) NameSanitizer.sanitize(productName) else null
                )
                // Deletion runs only on confirm, and is skipped without notice when the adapter
                // has no listener.
                dialog.onConfirmListener = { adapter.listener?.onDeleteItem(itemWithAttachments) }
                dialog.show(activity.supportFragmentManager, "delete_dialog")
            }
        }
    }
}
