package ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.domain.model.CustomerModel
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.order.data.local.db_entities.OrderItem
import repository.CustomerRepository

/**
 * Sends the app's analytics events to Firebase Analytics, each tagged with the signed-in
 * customer's parameters where one is known.
 */
class AnalyticsHelper(context: Context, val customerRepository: CustomerRepository) {
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun addCustomerParams(bundle: Bundle, customer: CustomerModel) {
        bundle.putString("customer_number", customer.number)
        bundle.putString("device_number", customer.deviceNumber)
        bundle.putString("channel", customer.channelSiteName)
    }

    /** Logs [name] with the customer's parameters and whatever [fill] adds. */
    fun logEvent(name: String, fill: (Bundle) -> Unit) {
        val bundle = Bundle()
        customerRepository.getCustomerModel()?.let { addCustomerParams(bundle, it) }
        fill(bundle)
        firebaseAnalytics.logEvent(name, bundle)
    }

    fun logScreenView(activity: Activity, screenName: String) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }

    /** An [action] on [screenName]; [label] names what it was done to. */
    fun sendAnalytic(screenName: String, action: String, label: String?) {
        logEvent(action) { bundle ->
            bundle.putString("label", label)
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, screenName)
        }
    }

    /** An order item put in the basket; [addType] says from where (catalogue, scanner, ...). */
    fun logAddItem(item: OrderItem, addType: String) {
        logEvent(FirebaseAnalytics.Event.ADD_TO_CART) { bundle ->
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.eanOrMaterialNumber)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.name)
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, item.amount.toLong())
            bundle.putString("add_type", addType)
        }
    }

    companion object {
        @JvmStatic
        fun putParam(key: String, value: String?, bundle: Bundle) {
            bundle.putString(key, value)
        }
    }
}
