/*
 * Converts remote address data into CustomerAddressModel lists, one model per remote entry in the
 * same order, copying the address fields and deriving usage and preference flags. The first
 * function picks preferred addresses by scanning LENS attributes, while the second compares each
 * entry against billing and delivery IDs supplied with the list.
 */
package app.order.mapping2

import app.account.RemoteAddressList
import de.melledor.med.order.domain.model.CustomerAddressModel
import app.remote.data.RemoteCustomerData

object CustomerAddressMapper {

fun toCustomerAddressModels(remoteAddressList: RemoteAddressList): ArrayList<CustomerAddressModel> {
    // The default addresses are the first entries having a LENS attribute with the respective flag set
    val billingAddress = remoteAddressList.entries.firstOrNull { entry ->
        val lensAttributes = entry.attributes.filter { it.name == "LENS" }
        lensAttributes.any { it.isEnabled }
    }
    // Billing preference tests isEnabled and delivery tests isPrimary, so both may fall on one
    // entry or on different ones; if no entry matches, the value stays null and no model is marked
    // preferred.
    val deliveryAddress = remoteAddressList.entries.firstOrNull { entry ->
        val lensAttributes = entry.attributes.filter { it.name == "LENS" }
        lensAttributes.any { it.isPrimary }
    }

    return ArrayList(remoteAddressList.entries.map {
        CustomerAddressModel(
            additional = it.additional,
            city = it.city,
            countryCode = it.countryCode,
            street = it.street,
            zipCode = it.zipCode,
            addressId = it.addressId,
            name = it.name,
            isForBilling = it.types.contains("Invoice"),
            isForDelivery = it.types.contains("Delivery"),
            isPreferredForBilling = it == billingAddress,
            isPreferredForDelivery = it == deliveryAddress,
        )
    })
}


fun toCustomerAddressModelsFromRemote(remoteCustomerData: RemoteCustomerData): ArrayList<CustomerAddressModel> {
    return ArrayList(remoteCustomerData.addressList.map {
        CustomerAddressModel(
            additional = it.additional,
            city = it.city,
            countryCode = it.countryCode,
            street = it.street,
            zipCode = it.zipCode,
            addressId = it.addressId,
            name = it.name,
            isForBilling = it.types.contains("b"),
            isForDelivery = it.types.contains("s"),
            isPreferredForBilling = remoteCustomerData.addressIds.billingAddressId == it.addressId,
            isPreferredForDelivery = remoteCustomerData.addressIds.deliveryAddressId == it.addressId,
        )
    })
}
}
