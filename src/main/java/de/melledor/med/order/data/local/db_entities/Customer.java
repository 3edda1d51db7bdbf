package de.melledor.med.order.data.local.db_entities;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The logged-in customer, stored as the single row of the "customer" table. Created or updated by
 * CustomerLocalSource; deleted on logout.
 */
@Table(name = "customer")
public class Customer extends Model {

    /** How the customer logged in. */
    public enum LoginType {
        ORDER_BACKEND,
        MELLEDOR_ID
    }

    @Column(name = "number")
    public String number;

    @Column(name = "device_number")
    public String deviceNumber;

    @Column(name = "storage_location")
    public String storageLocation;

    @Column(name = "address")
    public Address address;

    /** The recipients list in its list string form, e.g. "[a, b]". */
    @Column(name = "additional_recipients")
    public String additionalRecipients;

    /** Counts the orders sent by this customer. */
    @Column(name = "counter")
    public int counter;

    /** {@link Backend#getValue()}. */
    @Column(name = "backend")
    public int backend;

    /** {@link MenuOption#getValue()}. */
    @Column(name = "menu_option")
    public int menuOption;

    @Column(name = "login_type")
    public LoginType loginType;

    @Column(name = "channel_site_name")
    public String channelSiteName;

    @Column(name = "product_avail_enabled")
    public boolean productAvailEnabled;

    @Column(name = "order_attachments_enabled")
    public boolean orderAttachmentsEnabled;

    @Column(name = "hotline_name")
    public String hotlineName;

    @Column(name = "hotline_phone")
    public String hotlinePhone;

    @Column(name = "recipient_group_id")
    public Long recipientGroupId;

    @Column(name = "recipient_group_name")
    public String recipientGroupName;

    @Column(name = "recipient_group_phone")
    public String recipientGroupPhone;

    @Column(name = "recipient_group_email")
    public String recipientGroupEmail;

    /** Legacy relation; its values are copied into the recipientGroup* columns at start. */
    @Deprecated
    @Column(name = "recipient_group")
    public RecipientGroup recipientGroup;

    public Customer() {
        super();
    }

    /** The stored customer, or null when none is logged in. */
    public static Customer getUniqueCustomer() {
        return new Select().from(Customer.class).executeSingle();
    }

    public boolean isOrderAttachmentsEnabled() {
        return orderAttachmentsEnabled;
    }

    public boolean isProductAvailEnabled() {
        return productAvailEnabled;
    }

    /** The recipients without the list brackets, e.g. "a, b"; empty when there are none. */
    public String getAdditionalRecipientsFormatted() {
        if (TextUtils.isEmpty(additionalRecipients)) {
            return "";
        }
        return additionalRecipients.replace("[", "").replace("]", "");
    }

    public void incCounter() {
        counter++;
    }

    public void decCounter() {
        counter--;
    }

    /**
     * The recipient group's phone; when the group has none, the customer's own hotline phone
     * (empty when neither is set).
     */
    public String getHotlinePhoneNumber(Context context) {
        if (!TextUtils.isEmpty(recipientGroupPhone)) {
            return recipientGroupPhone;
        }
        return hotlinePhone != null ? hotlinePhone : "";
    }

    @Override
    public String toString() {
        return "Customer{" +
                "id=" + getId() +
                ", number='" + number + '\'' +
                ", deviceNumber='" + deviceNumber + '\'' +
                ", counter=" + counter +
                ", backend=" + backend +
                ", menuOption=" + menuOption +
                ", loginType=" + loginType +
                ", channelSiteName='" + channelSiteName + '\'' +
                '}';
    }
}
