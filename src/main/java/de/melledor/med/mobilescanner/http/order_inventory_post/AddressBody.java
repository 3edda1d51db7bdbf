/*
 * Turns a stored address into a body that Gson can serialise. Its seven string fields map to the
 * JSON keys in their annotations, and both the order request and the customer block embed it under
 * an address key.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import de.melledor.med.order.data.local.db_entities.Address;

public final class AddressBody {

    @SerializedName("addressId")
    String addressId;
    @SerializedName("name")
    String name;
    @SerializedName("additional")
    String additional;
    @SerializedName("street")
    String street;
    @SerializedName("zipCode")
    String zipCode;
    @SerializedName("city")
    String city;
    @SerializedName("country")
    String country;

    /**
     * Copies each value straight from the address getters, with no checks or changes.
     */
    public AddressBody(Address address) {
        this.addressId = address.getAddressId();
        this.name = address.getName();
        this.additional = address.getAdditional();
        this.street = address.getStreet();
        this.zipCode = address.getZipCode();
        this.city = address.getCity();
        this.country = address.getCountry();
    }

}
