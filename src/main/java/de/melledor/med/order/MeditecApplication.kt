/*
 * Sets up app-wide state when the process starts. It enables crash collection, stores itself in
 * the companion so ServiceLocator can return it, and builds the analytics helper and the in-app
 * update delegate from injected fields. It then deletes any existing "Meditec.db" database.
 * Finally, it moves the cached customer's recipient group data into flat fields and caches the
 * customer's attachDocumentEnabled value in customerFlag. The static instance is assigned before
 * firebaseTracking, so ServiceLocator.firebaseTracking works only after these lines have run.
 */
package de.melledor.med.order

import app.di.BaseApplication

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.melledor.med.mobilescanner.utils.InAppUpdateDelegate
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.RecipientGroup

import repository.CustomerRepository

import network.OrderBackendClient

import ui.AnalyticsHelper

import javax.inject.Inject

import net.danlew.android.joda.JodaTimeAndroid

open class MeditecApplication : BaseApplication() {

    /**
     * Both getters read the companion's lateinit instance. Calling them before onCreate assigns it
     * throws UninitializedPropertyAccessException.
     */
    object ServiceLocator {
        @JvmStatic
        val instance: MeditecApplication
            get() = MeditecApplication.instance

        @JvmStatic
        val firebaseTracking: AnalyticsHelper
            get() = instance.firebaseTracking
    }

    @Inject
    lateinit var customerRepo: CustomerRepository

    @Inject
    lateinit var orderBackendManager: OrderBackendClient

    private lateinit var firebaseTracking: AnalyticsHelper
    lateinit var inAppUpdateDelegate: InAppUpdateDelegate

    override fun onCreate() {
        super.onCreate()
        // turn crash report collection on and persist that choice
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        instance = this
        firebaseTracking = AnalyticsHelper(this, customerRepo)
        // install the bundled time zone data once and follow system time zone changes
        JodaTimeAndroid.init(this)
        inAppUpdateDelegate = InAppUpdateDelegate(this, orderBackendManager.api)
        // Checked on every start, so the database is removed whenever such a file exists.
        if (getDatabasePath("Meditec.db").exists()) {
            deleteDatabase("Meditec.db")
        }

        setRecipientGroup()
        readCustomerFlag()
    }

    /**
     * Runs only when a cached customer exists and still has a recipientGroup. It copies the
     * group's id, name, phone and email into the customer's own fields, clears the link, saves,
     * and deletes every RecipientGroup row. It then reloads the unique customer into both the
     * cache and the flow, so the cache and the flow's observers get the reloaded model.
     */
    private fun setRecipientGroup() {
        val localSource = (customerRepo as CustomerRepositoryImpl).localSource
        localSource.cachedCustomer?.let { customerModel ->
            customerModel.recipientGroup?.let { recipientGroup ->
                customerModel.recipientGroupId = recipientGroup.groupId
                customerModel.recipientGroupName = recipientGroup.name
                customerModel.recipientGroupPhone = recipientGroup.phone
                customerModel.recipientGroupEmail = recipientGroup.email
                // The link is cleared and the customer saved before the group rows are deleted.
                customerModel.recipientGroup = null
                customerModel.save()
                RecipientGroup.all().forEach {
                    it.delete()
                }

                val customer = Customer.getUniqueCustomer()
                localSource.cachedCustomer = customer
                localSource.customerFlow.value = customer
            }
        }
    }

    private fun readCustomerFlag() {
        val customerRepoImpl = (customerRepo as CustomerRepositoryImpl)
        // Becomes false when no customer model exists or attachDocumentEnabled is null.
        customerFlag = customerRepoImpl.getCustomerModel()?.attachDocumentEnabled?: false
    }

    companion object {
        private lateinit var instance: MeditecApplication
        /**
         * Static and shared across the app. It holds false until readCustomerFlag sets it in
         * onCreate.
         */
        var customerFlag: Boolean = false
    }
}
