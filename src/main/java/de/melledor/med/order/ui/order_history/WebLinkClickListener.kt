/*
 * Opens a package's tracking URL in a browser when the link is tapped. If starting the activity
 * throws, it shows a long error toast instead, after cancelling the toasts recorded in
 * ToastHistory.
 */
package de.melledor.med.order.ui.order_history

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.googleplay.R
import util.ToastHistory

class WebLinkClickListener(
    private val textView: TextView,
    private val adapter: HistoryOrderDetailsItemAdapter,
    private val item: OrderItemModel.Package,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val context = textView.context
        // The item must carry a tracking URL. A null value throws here, outside the try block.
        val trackingUrl = item.trackingUrl!!
        try {
            val browseIntent = Intent(Intent.ACTION_VIEW)
            browseIntent.data = Uri.parse(trackingUrl)
            // If no app can handle the VIEW intent, startActivity throws
            // ActivityNotFoundException, which is caught below.
            context.startActivity(browseIntent)
        } catch (exception: Exception) {
            val message = context.getString(R.string.web_browser_not_fount)
            // Dismiss toasts still on screen before showing the error
            for (toast in ToastHistory.toasts) {
                toast.cancel()
            }
            // Clearing the list after cancelling leaves it holding only the toast added next.
            ToastHistory.toasts.clear()
            Toast.makeText(context, message, Toast.LENGTH_LONG).also { ToastHistory.toasts.add(it) }.show()
        }
    }
}
