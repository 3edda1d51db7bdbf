package de.melledor.med.order.domain.model

import java.io.Serializable

/**
 * Represents an order.
 *
 * @property localId Local id. -1 = Not set yet.
 * @property orderNumber The number of the order.
 * @property billingAddress The billing address of the order.
 * @property deliveryAddress The delivery address of the order.
 * @property orderStatus The status of the order.
 * @property date The date and time of the order as timestamp (date). Use Date(date) to get a Date object.
 * @property itemsCount The amount of items belonging to this order. -1 = Not set.
 */
class OrderModel(
    val localId: Long = -1,
    val orderNumber: String?,
    val billingAddress: Address?,
    val deliveryAddress: Address?,
    val orderStatus: OrderStatus,
    val date: Long,
    val itemsCount: Int = -1,
) : Serializable {

    /**
     * -1 marks an unknown item count. 0 is a real count meaning the order has no items.
     */
    val isItemsCountUnset: Boolean
        get() = itemsCount == -1

    /**
     * -1 marks an order that has not been stored yet. Any other value, including 0, counts as set.
     */
    val isLocalIdSet: Boolean
        get() = localId != -1L

    /**
     * Compares all seven fields, as a data class would. Address equality includes dbId, so orders
     * holding the same address, one stored and one not, are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderModel) return false

        if (localId != other.localId) return false
        if (orderNumber != other.orderNumber) return false
        if (billingAddress != other.billingAddress) return false
        if (deliveryAddress != other.deliveryAddress) return false
        if (orderStatus != other.orderStatus) return false
        if (date != other.date) return false
        return itemsCount == other.itemsCount
    }

    /**
     * Combines the same fields as equals, so equal orders hash alike. A null order number or
     * address adds 0.
     */
    override fun hashCode(): Int {
        var result = localId.hashCode()
        result = 31 * result + (orderNumber?.hashCode() ?: 0)
        result = 31 * result + (billingAddress?.hashCode() ?: 0)
        result = 31 * result + (deliveryAddress?.hashCode() ?: 0)
        result = 31 * result + orderStatus.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + itemsCount
        return result
    }

    override fun toString(): String =
        "OrderModel(localId=$localId, orderNumber=$orderNumber, billingAddress=$billingAddress, " +
            "deliveryAddress=$deliveryAddress, orderStatus=$orderStatus, date=$date, itemsCount=$itemsCount)"

    /**
     * A billing / delivery address.
     *
     * @property dbId The db id of this address. -1 = Not set yet.
     */
    class Address(
        val dbId: Long,
        val addressId: String?,
        val name: String?,
        val additional: String?,
        val street: String?,
        val zipCode: String?,
        val city: String?,
        val country: String?,
    ) : Serializable {

        /**
         * Builds an address that has not been stored yet. dbId is -1 and additional is an empty
         * string rather than null, so it never equals one whose additional is null.
         */
        constructor(
            addressId: String?,
            name: String?,
            street: String?,
            zipCode: String?,
            city: String?,
            country: String?,
        ) : this(-1, addressId, name, "", street, zipCode, city, country)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Address) return false

            if (dbId != other.dbId) return false
            if (addressId != other.addressId) return false
            if (name != other.name) return false
            if (additional != other.additional) return false
            if (street != other.street) return false
            if (zipCode != other.zipCode) return false
            if (city != other.city) return false
            return country == other.country
        }

        /**
         * Follows equals field by field, dbId included, so a stored and an unstored copy of one
         * address usually hash differently.
         */
        override fun hashCode(): Int {
            var result = dbId.hashCode()
            result = 31 * result + (addressId?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (additional?.hashCode() ?: 0)
            result = 31 * result + (street?.hashCode() ?: 0)
            result = 31 * result + (zipCode?.hashCode() ?: 0)
            result = 31 * result + (city?.hashCode() ?: 0)
            result = 31 * result + (country?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Address(dbId=$dbId, addressId=$addressId, name=$name, additional=$additional, " +
                "street=$street, zipCode=$zipCode, city=$city, country=$country)"
    }
}
