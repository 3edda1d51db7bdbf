/*
 * Handles a tap on an item in the history order details list. It logs an analytics "Click" event
 * labelled "Product" and then opens the item details screen, passing the item and its attachments.
 * Customer parameters are added to the event only when a customer model exists.
 */
package de.melledor.med.order.ui.order_history

import ui.AnalyticsHelper
import android.content.Intent
import android.os.Bundle
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.domain.model.OrderItemModel

class HistoryOrderItemClickListener(private val activity: HistoryOrderDetailsActivity) : HistoryOrderDetailsItemAdapter.OnItemClickListener {
    override fun onItemClick(item: OrderItemModel, attachments: List<OrderItemAttachmentModel>) {
        val analyticsHelper = MeditecApplication.ServiceLocator.firebaseTracking
        val customerModel = analyticsHelper.customerRepository.getCustomerModel()
        val bundle = Bundle()
        if (customerModel != null) {
            analyticsHelper.addCustomerParams(bundle, customerModel)
        }
        AnalyticsHelper.putParam("additional", null, bundle)
        bundle.putString("label", "Product")
        bundle.putString("item_category", "History Order Detail")
        analyticsHelper.firebaseAnalytics.logEvent("Click", bundle)
        // The details screen is started from the activity given to the listener.
        val intent = Intent(activity, HistoryOrderItemDetailsActivity::class.java)
        intent.putExtra("ORDER_ITEM", item)
        // The attachments are copied into an ArrayList, a list type that intent extras accept.
        intent.putExtra("ORDER_ATTACHMENTS", ArrayList(attachments))
        activity.startActivity(intent)
    }
}
