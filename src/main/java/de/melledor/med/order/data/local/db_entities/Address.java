/*
 * Maps one row of the ActiveAndroid "address" table onto fields, with plain getters and setters,
 * and turns those fields into text in two ways. The static getDisplayAddress builds a multi-line
 * block with a caller-chosen separator, and the instance overload feeds it this row's fields.
 * getDisplayAddressWithoutName builds a one-line form. writeValuesTo appends the fields to an
 * ObjectOutputStream, and Order.writeValuesTo calls it for an order's delivery address when
 * building serialized order bytes.
 */
package de.melledor.med.order.data.local.db_entities;

import android.text.TextUtils;


import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Locale;

@Table(name = "address")
public class Address extends Model {

    /**
     * Textual address key, stored in its own column next to the numeric row id that Model manages.
     */
    @Column(name = "address_id")
    private String addressId;

    @Column(name = "name")
    private String name;

    @Column(name = "additional")
    private String additional;

    @Column(name = "street")
    private String street;

    @Column(name = "zip_code")
    private String zipCode;

    @Column(name = "city")
    private String city;

    @Column(name = "is_archived")
    private boolean isArchived;

    @Column(name = "country")
    private String country;

    @Column(name ="billing")
    private boolean billing;

    @Column(name = "delivery")
    private boolean delivery;

    @Column(name ="preferred_billing")
    private boolean preferredBilling;

    @Column(name = "preferred_delivery")
    private boolean preferredDelivery;

    public String getAdditional() {
        return additional;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Passes this row's fields to the static formatter, with the additional field used as the
     * supplement line, so the name, supplement and country rules there apply here too.
     */
    public String getDisplayAddress (String newline) {
        return getDisplayAddress(name, street, city, zipCode, additional, country, newline);
    }

    /**
     * Joins the fields with commas and no spaces and leaves out the name and the additional line,
     * so street "Main 1", zip "12345" and city "Town" give "Main 1,12345 Town," followed by the
     * country name; a null street, zip code or city appears as the text "null".
     */
    public String getDisplayAddressWithoutName() {
        String countryName = "";
        if (country != null) {
            // The stored country is used as the region of a Locale in the device's default
            // language, so getDisplayCountry returns the country name in that language; a null
            // country leaves the last part empty.
            countryName = new Locale(Locale.getDefault().getLanguage(), country)
                    .getDisplayCountry();
        }
        StringBuilder address = new StringBuilder();
        address.append(street).append(",")
                .append(zipCode).append(" ")
                .append(city).append(",")
                .append(countryName);
        return address.toString();
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isBilling() {
        return billing;
    }

    public boolean isDelivery() {
        return delivery;
    }

    /**
     * Builds name, supplement, street, "zip city" and country name, each followed by the newline
     * argument except the last, so name "A", no supplement, street "S 1", zip "123", city "C" and
     * newline "\n" give "A\nS 1\n123 C\n" and then the country name; the same country lookup as
     * getDisplayAddressWithoutName is used.
     */
    public static String getDisplayAddress(String name, String street, String city,
                                           String zipCode, String supplement,
                                           String country, String newline) {
        String countryName = "";
        if (country != null) {
            countryName = new Locale(Locale.getDefault().getLanguage(), country)
                    .getDisplayCountry();
        }
        StringBuilder address = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike, so a missing name adds neither text nor a
        // separator.
        address.append(!TextUtils.isEmpty(name) ? name + newline : "");
        // The supplement gets the same null-or-empty check, written out by hand; street and zip
        // code are appended unconditionally and print "null" when unset.
        address.append((supplement != null && !supplement.isEmpty()) ?
                        supplement + newline : "")
                .append(street).append(newline).append(zipCode);
        return address.append(" ")
                .append(city).append(newline)
                .append(countryName)
                .toString();
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setBilling(boolean billing) {
        this.billing = billing;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public String toString() {
        return "Address{" +
                "addressId='" + addressId + '\'' +
                ", name='" + name + '\'' +
                ", additional='" + additional + '\'' +
                ", street='" + street + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", city='" + city + '\'' +
                ", isArchived=" + isArchived +
                ", country='" + country + '\'' +
                ", billing=" + billing +
                ", delivery=" + delivery +
                ", preferredBilling=" + preferredBilling +
                ", preferredDelivery=" + preferredDelivery +
                '}';
    }

    /**
     * Appends each non-null string field in fixed order as raw UTF-16 chars with no length prefix;
     * a null field writes nothing.
     */
    public void writeValuesTo(ObjectOutputStream oios) throws IOException {
        if (addressId!=null) oios.writeChars(addressId);
        if (name!=null) oios.writeChars(name);
        if (additional!=null) oios.writeChars(additional);
        if (street!=null) oios.writeChars(street);
        if (zipCode!=null) oios.writeChars(zipCode);
        if (city!=null) oios.writeChars(city);
        // The archived flag is written in every case as one boolean, between city and country.
        oios.writeBoolean(isArchived);
        if (country!=null) oios.writeChars(country);
    }
}
