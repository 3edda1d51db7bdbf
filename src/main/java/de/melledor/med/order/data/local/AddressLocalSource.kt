/*
 * Keeps the customer's billing and delivery addresses in a local ActiveAndroid table and tracks
 * which row is preferred for each role. saveAddresses is the main write path: it archives every
 * row, upserts each incoming address by address_id (which un-archives it), then
 * createDefaultBilling and createDefaultDelivery choose a preferred row only when no active one is
 * already flagged. Most reads filter on is_archived = 0, so archived rows stay stored but are
 * hidden; findByAddressId and findById ignore that flag. Preferred state lives in the
 * preferred_billing and preferred_delivery columns, and each of the saveDefault functions leaves
 * at most one row flagged for its role.
 */
package de.melledor.med.order.data.local

import android.text.TextUtils
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.domain.model.CustomerAddressModel
import de.melledor.med.order.ui.basket.AddressTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressLocalSource {
    suspend fun createDefaultBilling(defaultBillingId: String?) {
        // An active row already flagged as preferred wins, so an existing choice is never replaced
        // here, even when defaultBillingId names another address.
        val currentPreferredBilling = getPreferredBillingAddress()
        if (currentPreferredBilling != null) {
            return
        }

        // A null id returns null here, which falls through to the first active billing address.
        val billingPreferred = findActiveByAddressId(defaultBillingId)

        if (billingPreferred != null) {
            saveDefaultBillingAddress(billingPreferred.id)
        } else {
            val billing = getBillingAddresses()
            if (billing.any()) {
                // Falls back to the first row of the query, and does nothing when no active
                // billing address exists.
                saveDefaultBillingAddress(billing[0].id)
            }
        }
    }

    suspend fun createDefaultDelivery(defaultDeliveryId: String?) {
        // Same rules as the billing case: keep an active preferred row, else use the given id,
        // else take the first active delivery address.
        val currentPreferredDelivery = getPreferredShippingAddress()
        if (currentPreferredDelivery != null) {
            return
        }

        val deliveryPreferred = findActiveByAddressId(defaultDeliveryId)

        if (deliveryPreferred != null) {
            saveDefaultShippingAddress(deliveryPreferred.id)
        } else {
            val delivery = getDeliveryAddresses()
            if (delivery.any()) {
                saveDefaultShippingAddress(delivery[0].id)
            }
        }
    }

    suspend fun getAllBilling(): List<Address> {
        return withContext(Dispatchers.IO) {
            getBillingAddresses()
        }
    }

    suspend fun getAllDelivery(): List<Address> {
        return withContext(Dispatchers.IO) {
            getDeliveryAddresses()
        }
    }

    suspend fun getDefaultAddressId(addressType: AddressTypeEnum): Long? {
        val address = when (addressType) {
            AddressTypeEnum.BILLING -> getPreferredBillingAddress()
            AddressTypeEnum.DELIVERY -> getPreferredShippingAddress()
            else -> null
        }
        // Returns 0L rather than null when no active preferred address exists, so callers must
        // treat 0 as "none".
        return if (address != null) address.id else 0L
    }

    suspend fun getPreferredForBilling(): Address? {
        return withContext(Dispatchers.IO) {
            getPreferredBillingAddress()
        }
    }

    suspend fun getPreferredForDelivery(): Address? {
        return withContext(Dispatchers.IO) {
            getPreferredShippingAddress()
        }
    }

    // Archives all stored addresses, saves the given ones and restores the preferred billing and delivery addresses.
    suspend fun saveAddresses(addresses: ArrayList<CustomerAddressModel>) {
        withContext(Dispatchers.IO) {
            // Archiving first means any stored address missing from the new list stays hidden from
            // every archive-filtered query.
            archiveAddresses()

            val savedAddresses = ArrayList<Address>()
            if (addresses != null && addresses.size > 0) {
                // Saves all rows in one transaction; if any save throws, endTransaction runs
                // without the success mark, so none of the rows are committed.
                ActiveAndroid.beginTransaction()
                try {
                    for (address in addresses) {
                        val savedAddress = saveAddress(address)
                        savedAddresses.add(savedAddress)
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

            // find returns the first flagged entry, so if two incoming addresses claim the
            // preference, the later one is ignored.
            val preferredBilling = addresses.find { it.isPreferredForBilling }
            val preferredDelivery = addresses.find { it.isPreferredForDelivery }

            // If a re-saved row still holds preferred_billing = 1 from before, saveAddress has
            // un-archived it, so createDefaultBilling returns early and keeps that old choice over
            // the one in the list.
            createDefaultBilling(preferredBilling?.addressId)
            createDefaultDelivery(preferredDelivery?.addressId)
        }
    }

    companion object {
        /**
         * Runs on the caller's thread; getAllBilling is the wrapper that moves it to
         * Dispatchers.IO.
         */
        fun getBillingAddresses(): List<Address> {
            return Select()
                    .from(Address::class.java)
                    .where("billing = 1")
                    .and("is_archived = 0")
                    .execute()
                    ?: emptyList()
        }

        fun getDeliveryAddresses(): List<Address> {
            return Select()
                    .from(Address::class.java)
                    .where("delivery = 1")
                    .and("is_archived = 0")
                    .execute()
                    ?: emptyList()
        }

        suspend fun archiveAddresses() {
            withContext(Dispatchers.IO) {
                // Sets the flag on every row, with no where clause, and leaves the billing,
                // delivery and preferred columns untouched.
                Update(Address::class.java).set("is_archived = 1").execute()
            }
        }

        suspend fun areBillingOrShippingTypeExisting(): Boolean {
            return withContext(Dispatchers.IO) {
                Select()
                        .from(Address::class.java)
                        .where("delivery = 1")
                        .or("billing = 1")
                        .and("is_archived = 0")
                        .count() > 0
            }
        }

        fun saveAddress(sourceAddress: CustomerAddressModel): Address {
            // A null or empty id is stored as the literal text "null", so every such address maps
            // to one shared row and overwrites the previous one.
            val addressId = if (TextUtils.isEmpty(sourceAddress.addressId)) "null" else sourceAddress.addressId
            // The lookup ignores the archive flag, so an archived row with the same address_id is
            // reused and revived rather than duplicated.
            var address = findByAddressId(addressId)
            if (address == null) {
                address = Address()
                address.setAddressId(addressId)
            }
            address.setName(sourceAddress.name)
            // An empty value leaves the existing additional text in place instead of clearing it.
            if (!TextUtils.isEmpty(sourceAddress.additional)) {
                address.setAdditional(sourceAddress.additional)
            }
            address.setStreet(sourceAddress.street)
            address.setCity(sourceAddress.city)
            address.setZipCode(sourceAddress.zipCode)
            address.setCountry(sourceAddress.countryCode)
            address.setBilling(sourceAddress.isForBilling)
            address.setDelivery(sourceAddress.isForDelivery)
            address.setIsArchived(false)
            address.save()
            return address
        }

        /**
         * Unlike saveAddress, this leaves the billing and delivery flags as they were on an
         * existing row.
         */
        fun saveAddressValues(addressId: String?, name: String?, additional: String?, street: String?, city: String?, zipCode: String?, country: String?): Address {
            val addressIdToUse = if (TextUtils.isEmpty(addressId)) "null" else addressId
            var address = findByAddressId(addressIdToUse)
            if (address == null) {
                address = Address()
                address.setAddressId(addressIdToUse)
            }
            address.setName(name)
            if (!TextUtils.isEmpty(additional)) {
                address.setAdditional(additional)
            }
            address.setStreet(street)
            address.setCity(city)
            address.setZipCode(zipCode)
            address.setCountry(country)
            address.save()
            address.setIsArchived(false)
            address.save()
            return address
        }

        fun findByAddressId(addressId: String?): Address? {
            return Select()
                    .from(Address::class.java)
                    .where("address_id = ?", addressId.toString())
                    .executeSingle()
        }

        fun findActiveByAddressId(addressId: String?): Address? {
            // Returning early avoids binding null into the query.
            if (addressId == null) {
                return null
            }

            return Select()
                    .from(Address::class.java)
                    .where("address_id = ?", addressId)
                    .and("is_archived = 0")
                    .executeSingle()
        }

        fun findById(id: Long): Address? {
            return Select().from(Address::class.java).where("id = $id").executeSingle()
        }

        suspend fun getPreferredBillingAddress(): Address? {
            return withContext(Dispatchers.IO) {
                // executeSingle yields only one row, so if several active rows carry the flag,
                // only one is returned.
                Select()
                        .from(Address::class.java)
                        .where("preferred_billing = 1")
                        .and("is_archived = 0")
                        .executeSingle()
            }
        }

        suspend fun getPreferredShippingAddress(): Address? {
            return withContext(Dispatchers.IO) {
                Select()
                        .from(Address::class.java)
                        .where("preferred_delivery = 1")
                        .and("is_archived = 0")
                        .executeSingle()
            }
        }

    }

        suspend fun saveDefaultBillingAddress(addressId: Long) {
            withContext(Dispatchers.IO) {
                // Clearing the flag on every row first, archived ones included, keeps at most one
                // row marked once the second update sets it.
                Update(Address::class.java).set("preferred_billing = 0").where("preferred_billing = 1").execute()
                // An id that matches no row leaves no row flagged after the first update has run.
                Update(Address::class.java).set("preferred_billing = 1").where("id = $addressId").execute()
            }
        }

        suspend fun saveDefaultShippingAddress(addressId: Long) {
            withContext(Dispatchers.IO) {
                // Same two-step rule as billing: clear every preferred_delivery flag, then set it
                // on the row with the given primary key.
                Update(Address::class.java).set("preferred_delivery = 0").where("preferred_delivery = 1").execute()
                Update(Address::class.java).set("preferred_delivery = 1").where("id = $addressId").execute()
            }
        }
}
