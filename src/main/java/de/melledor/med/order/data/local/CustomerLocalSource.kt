/*
 * Keeps the single stored Customer entity in memory and mirrors it into a StateFlow so observers
 * see every saved change. Writers change fields on the IO dispatcher, save the entity and then
 * call refreshCachedCustomer, which reloads it from the database and sets both the cache and the
 * flow on the main dispatcher. The two updateCustomerWith overloads change the cached instance in
 * place and do nothing while no customer is cached, while createOrUpdateCustomer builds a new
 * entity in that case.
 */
package de.melledor.med.order.data.local

import android.text.TextUtils
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Backend
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.MenuOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.order.ui.BaseActivity
import app.remote.data.CustomerHotline
import app.remote.data.RecipientGroup2

class CustomerLocalSource {

    // local cached copy of current Customer DB entity,
    // initialized with a sync load from DB on construction
    var cachedCustomer: Customer? = Customer.getUniqueCustomer()

    /**
     * Starts with whatever customer was loaded at construction, possibly null.
     */
    val customerFlow = MutableStateFlow<Customer?>(cachedCustomer)
    val readonlyCustomerFlow: StateFlow<Customer?> = customerFlow.asStateFlow()

    // returns the cached customer, blocking the calling thread
    fun getCurrentBlocking(): Customer? = runBlocking { cachedCustomer }

    /* reload [cachedCustomer] from DB and publish it on the main thread */
    suspend fun refreshCachedCustomer() {
        val current = Customer.getUniqueCustomer()
        withContext(Dispatchers.Main) {
            cachedCustomer = current
            customerFlow.value = current
        }
    }

    /**
     * Stores currently logged in customer as customer db entity into local source
     */
    suspend fun createOrUpdateCustomer(loginType: Customer.LoginType, channelSiteName: String,
            customerNumber: String, deviceNumber: String, storageLocation: String,
            address: Address?, recipientList: List<String>?, appMode: Backend,
            menuOption: MenuOption, productAvailEnabled: Boolean): Customer =
        withContext(Dispatchers.IO) {

            // Reusing the current entity keeps fields this method does not set, such as hotline
            // and recipient group data; a fresh Customer is only made when none is cached.
            val customer = getCurrentBlocking() ?: Customer()
            customer.deviceNumber = deviceNumber
            customer.number = customerNumber
            customer.storageLocation = storageLocation
            if (address != null) {
                customer.address = address
            }
            // A null or empty list leaves the earlier additionalRecipients untouched; otherwise
            // the list's toString form is stored, e.g. listOf("a", "b") becomes "[a, b]".
            if (recipientList.isNullOrEmpty().not()) {
                customer.additionalRecipients = recipientList.toString()
            }
            customer.backend = appMode.value
            customer.menuOption = menuOption.value
            customer.loginType = loginType
            customer.channelSiteName = channelSiteName
            customer.productAvailEnabled = productAvailEnabled
            customer.save()

            // Reloading after save makes the cache and flow reflect the stored row; the returned
            // value is the instance that was just saved.
            refreshCachedCustomer()

            customer
        }

    suspend fun updateCustomerWith(newRecipientGroup: RecipientGroup2, customerHotline: CustomerHotline?, allowedAttachmentInOrder: Boolean) {
        // Without a cached customer nothing is changed, saved or published.
        cachedCustomer?.let { customer ->
            withContext(Dispatchers.IO) {

                // The stored hotline is only replaced when both name and phone are non-empty, so a
                // partial hotline keeps the old values.
                if (customerHotline != null && !TextUtils.isEmpty(customerHotline.name) && !TextUtils.isEmpty(customerHotline.phone)) {
                    customer.hotlineName = customerHotline.name
                    customer.hotlinePhone = customerHotline.phone
                }
                customer.orderAttachmentsEnabled = allowedAttachmentInOrder

                customer.recipientGroupId = newRecipientGroup.id
                customer.recipientGroupName = newRecipientGroup.name
                customer.recipientGroupPhone = newRecipientGroup.phone
                customer.recipientGroupEmail = newRecipientGroup.email
                customer.save()

                refreshCachedCustomer()
            }
        }
    }

    suspend fun resolveHotlinePhone(context: BaseActivity): String =
        withContext(Dispatchers.IO) {
            // Requires a cached customer; with none, the non-null assertion throws.
            cachedCustomer!!.getHotlinePhoneNumber(context)
        }

    suspend fun updateCustomerWith(productAvailEnabled: Boolean) {
        // Same no-op rule as the other overload when nothing is cached.
        cachedCustomer?.let { customer ->
            withContext(Dispatchers.IO) {

                customer.productAvailEnabled = productAvailEnabled
                customer.save()
                refreshCachedCustomer()
            }
        }
    }

}
