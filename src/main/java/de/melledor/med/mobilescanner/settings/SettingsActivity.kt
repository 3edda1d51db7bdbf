/*
 * Shows the settings screen from a CardListBinding layout, fills in the app version once and the
 * customer number and device number on every resume. Taps on three bound views go to
 * onSettingClick, which chooses a target screen by the view's id. For each known id it logs an
 * "Open" analytics event and then starts that screen with either a first_launch flag or an address
 * type extra. onCreate calls onAfterCreate itself to set the title, and back presses close the
 * screen with a dismiss transition.
 */
package de.melledor.med.mobilescanner.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.AddressTypeEnum
import de.melledor.med.order.ui.settings.AddressListActivity

import binding.CardListBinding

import repository.CustomerRepository

import ui.AnalyticsHelper

import ui2.BaseSettingsActivity

import javax.inject.Inject

/**
 * Activity for displaying the settings screen.
 *
 *
 * This activity allows the user to view and update their settings.
 */
class SettingsActivity : BaseSettingsActivity() {
    @Inject
    lateinit var customerRepo: CustomerRepository
    /**
     * Assigned in onCreate. onResume reads it, so it relies on onCreate having run first.
     */
    lateinit var binding: CardListBinding

    override fun getScreenName(): String {
        return "Settings"
    }

    override fun onAfterCreate() {
        setTitle(R.string.menu_settings)
    }

    override fun applyBackTransition() {
        applyDismissTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CardListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This lookup searches the content view, so it only finds the label after setContentView
        // above. The formatted version string gets the value from DeviceUtils.getAppVersion.
        findViewById<TextView>(de.melledor.med.order.googleplay.R.id.version_name).text =
            getString(de.melledor.med.order.googleplay.R.string.version, DeviceUtils.getAppVersion(this));

        (binding.listView as LinearLayout).setOnClickListener { onSettingClick(it) }
        (binding.tertiaryView as RelativeLayout).setOnClickListener { onSettingClick(it) }
        (binding.secondaryView as RelativeLayout).setOnClickListener { onSettingClick(it) }
        // Called explicitly here, after the layout is set, so the menu_settings title is applied.
        onAfterCreate()
        showCloseIcon()
    }

    override fun onResume() {
        super.onResume()
        (customerRepo as CustomerRepositoryImpl).getCustomerModel()?.let {
            // Runs on every resume. The cast requires the injected repository to be a
            // CustomerRepositoryImpl. When getCustomerModel returns null, both labels keep
            // whatever text they had before.
            binding.titleLabel.text = it.number
            binding.captionLabel.text = it.deviceNumber
        }
    }

    fun onSettingClick(view: View) {
        // Stays null when the view's id matches none of the branches below. In that case nothing
        // is logged and no screen starts.
        var activityClass: Class<*>? = null

        // Only the address branches read this value. The customer branch sends first_launch
        // instead, so BILLING here is just a default.
        var addressType : AddressTypeEnum = AddressTypeEnum.BILLING
        when (view.id) {
            de.melledor.med.order.googleplay.R.id.customerInfoLayout -> {
                activityClass = CustomerDetailsActivity::class.java
                // Each branch builds the same event. Customer params are added only when a
                // customer model exists, "additional" is passed with a null value, and the label
                // tells the three screens apart. The category is always "Settings".
                val tracking = MeditecApplication.ServiceLocator.firebaseTracking
                val customer = (tracking.customerRepository as CustomerRepositoryImpl).getCustomerModel()
                val orderBundle = Bundle()
                if (customer != null) {
                    tracking.addCustomerParams(orderBundle, customer)
                }
                AnalyticsHelper.putParam("additional", null, orderBundle)
                orderBundle.putString("label", "Customer Master Data")
                orderBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings")
                tracking.firebaseAnalytics.logEvent("Open", orderBundle)
            }
            de.melledor.med.order.googleplay.R.id.billingAddressesContainer -> {
                activityClass = AddressListActivity::class.java
                addressType = AddressTypeEnum.BILLING
                val tracking = MeditecApplication.ServiceLocator.firebaseTracking
                val customer = (tracking.customerRepository as CustomerRepositoryImpl).getCustomerModel()
                val orderBundle = Bundle()
                if (customer != null) {
                    tracking.addCustomerParams(orderBundle, customer)
                }
                AnalyticsHelper.putParam("additional", null, orderBundle)
                orderBundle.putString("label", "Billing Address")
                orderBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings")
                tracking.firebaseAnalytics.logEvent("Open", orderBundle)
            }
            de.melledor.med.order.googleplay.R.id.deliveryAddressesContainer -> {
                activityClass = AddressListActivity::class.java
                addressType = AddressTypeEnum.DELIVERY
                val tracking = MeditecApplication.ServiceLocator.firebaseTracking
                val customer = (tracking.customerRepository as CustomerRepositoryImpl).getCustomerModel()
                val orderBundle = Bundle()
                if (customer != null) {
                    tracking.addCustomerParams(orderBundle, customer)
                }
                AnalyticsHelper.putParam("additional", null, orderBundle)
                orderBundle.putString("label", "Delivery Address")
                orderBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings")
                tracking.firebaseAnalytics.logEvent("Open", orderBundle)
            }
        }

        if (activityClass != null) {
            startActivity(Intent(this, activityClass).apply {
                // Compares the Class objects by identity. CustomerDetailsActivity gets
                // first_launch=false, while both address branches get the enum as a Serializable
                // extra. For example, a tap on deliveryAddressesContainer starts
                // AddressListActivity with DELIVERY.
                if (activityClass === CustomerDetailsActivity::class.java) {
                    putExtra("first_launch", false)
                } else {
                    putExtra("addressType", addressType)
                }
            })
        }
    }

    /**
     * Replaces the default back behaviour so the screen closes through finishWithTransition.
     */
    override fun onBackPressed() {
        finishWithTransition()
    }
}
