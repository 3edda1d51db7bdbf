package de.melledor.med.order

import android.content.IntentFilter

import app.di.BaseApplication

import crashreporting.CrashReporter

import datetime.TimeZoneSetup

import de.melledor.med.mobilescanner.utils.InAppUpdateDelegate
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.RecipientGroup

import repository.CustomerRepository

import network.OrderBackendClient

import timezone.TimeZoneChangeReceiver
import timezone.ZoneInfoProvider

import ui.AnalyticsHelper

import tasks.TaskSource

import java.io.IOException

import javax.inject.Inject

import org.joda.time.DateTimeZone
import org.joda.time.JodaTimePermission

class MeditecApplication : BaseApplication() {

    /**
     * Reads the lateinit instance, so using it before MeditecApplication.onCreate assigns it
     * throws UninitializedPropertyAccessException.
     */
    object ServiceLocator {
        val instance: MeditecApplication
            get() = MeditecApplication.instance

        val firebaseTracking: AnalyticsHelper
            get() = instance.firebaseTracking
    }

    @Inject
    lateinit var customerRepo: CustomerRepository

    @Inject
    lateinit var orderBackendManager: OrderBackendClient

    private lateinit var firebaseTracking: AnalyticsHelper
    private lateinit var inAppUpdateDelegate: InAppUpdateDelegate

    override fun onCreate() {
        super.onCreate()
        // turn crash report collection on and persist that choice
        val crashCore = CrashReporter.getInstance().core
        val collectionEnabled: Boolean? = true
        val settings = crashCore.collectionSettings
        synchronized(settings) {
            if (collectionEnabled != null) {
                // The manifest value is no longer consulted once an explicit choice is given.
                settings.usesManifestValue = false
            }
            val enabledValue: Boolean?
            if (collectionEnabled != null) {
                enabledValue = collectionEnabled
            } else {
                val app = settings.app
                app.ensureNotDeleted()
                enabledValue = settings.readManifestValue(app.context)
            }
            settings.enabledOverride = enabledValue
            val editor = settings.preferences.edit()
            if (collectionEnabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            } else {
                editor.remove("firebase_crashlytics_collection_enabled")
            }
            editor.apply()
            synchronized(settings.taskLock) {
                if (settings.isCollectionEnabled()) {
                    // taskCompleted guards against completing the collection task twice; when
                    // disabled, a fresh task replaces the completed one so later waiters block
                    // again.
                    if (!settings.taskCompleted) {
                        settings.collectionTask.complete(null)
                        settings.taskCompleted = true
                    }
                } else if (settings.taskCompleted) {
                    settings.collectionTask = TaskSource()
                    settings.taskCompleted = false
                }
            }
        }
        // Assigned before the tracking helper and later steps so ServiceLocator works for them.
        instance = this
        firebaseTracking = AnalyticsHelper(this, customerRepo)
        // install the bundled time zone data once and follow system time zone changes
        if (!TimeZoneSetup.initialized) {
            // Set before the work, so a repeated call skips setup even if this attempt throws.
            TimeZoneSetup.initialized = true
            try {
                val provider = ZoneInfoProvider(this)
                val securityManager = System.getSecurityManager()
                if (securityManager != null) {
                    // Same permission check the time zone library applies before its provider is
                    // replaced.
                    securityManager.checkPermission(JodaTimePermission("DateTimeZone.setProvider"))
                }
                DateTimeZone.t(provider)
                DateTimeZone.b.set(provider)
            } catch (e: IOException) {
                // A failure to read the bundled zone data aborts application start instead of
                // running with no zone data.
                throw RuntimeException("Could not read ZoneInfoMap. You are probably using Proguard wrong.", e)
            }
            // Registered once, on the application context, so the receiver lives as long as the
            // process.
            applicationContext
                .registerReceiver(TimeZoneChangeReceiver(), IntentFilter("android.intent.action.TIMEZONE_CHANGED"))
        }
        inAppUpdateDelegate = InAppUpdateDelegate(this, orderBackendManager.api)
        // Any existing Meditec.db file is removed on every start.
        if (getDatabasePath("Meditec.db").exists()) {
            deleteDatabase("Meditec.db")
        }

        // Runs before readCustomerFlag so the flag is read from the customer after any rewrite.
        setRecipientGroup()
        readCustomerFlag()
    }

    /**
     * Copies a nested recipient group into the customer's own fields, then clears it and saves, so
     * later starts skip this. All RecipientGroup rows are deleted and the customer is reloaded and
     * published.
     */
    private fun setRecipientGroup() {
        val localSource = (customerRepo as CustomerRepositoryImpl).localSource
        localSource.cachedCustomer?.let { customerModel ->
            customerModel.recipientGroup?.let { recipientGroup ->
                customerModel.recipientGroupId = recipientGroup.groupId
                customerModel.recipientGroupName = recipientGroup.name
                customerModel.recipientGroupPhone = recipientGroup.phone
                customerModel.recipientGroupEmail = recipientGroup.email
                customerModel.recipientGroup = null
                customerModel.save()
                RecipientGroup.all().forEach {
                    it.delete()
                }

                val customer = Customer.getUniqueCustomer()
                localSource.cachedCustomer = customer
                localSource.customerFlow.setValue(customer)
            }
        }
    }

    private fun readCustomerFlag() {
        val customerRepoImpl = (customerRepo as CustomerRepositoryImpl)
        // A missing customer or missing flag yields false.
        customerFlag = customerRepoImpl.customerModel?.attachDocumentEnabled?: false
    }

    companion object {
        private lateinit var instance: MeditecApplication
        /**
         * Stays false until onCreate reads the customer.
         */
        var customerFlag: Boolean = false
    }
}
