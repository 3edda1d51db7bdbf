package de.melledor.med.mobilescanner.http.order_inventory_post;

import de.melledor.med.order.data.local.db_entities.Address;

/**
 * Snapshot of an Address taken at construction. Later changes to the entity are not reflected
 * here.
 */
public final class AddressBody {

    @m8.b_2("addressId")
    String addressId;
    @m8.b_2("name")
    String name;
    @m8.b_2("additional")
    String additional;
    @m8.b_2("street")
    String street;
    @m8.b_2("zipCode")
    String zipCode;
    @m8.b_2("city")
    String city;
    @m8.b_2("country")
    String country;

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
