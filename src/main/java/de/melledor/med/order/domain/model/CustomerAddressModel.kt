/*
 * Serializable customer address whose fields all default to null or false, so partial addresses
 * can be built; four flags mark billing and delivery use and preference.
 */
package de.melledor.med.order.domain.model

import java.io.Serializable

data class CustomerAddressModel(
    val addressId: String? = null,
    val name: String? = null,
    val additional: String? = null,
    val street: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val countryCode: String? = null,
    val isForBilling: Boolean = false,
    val isForDelivery: Boolean = false,
    val isPreferredForBilling: Boolean = false,
    val isPreferredForDelivery: Boolean = false
): Serializable
