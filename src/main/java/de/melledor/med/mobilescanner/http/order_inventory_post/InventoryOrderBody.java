/*
 * Builds the customer block that both the inventory and the order post requests share. It copies
 * identifiers, storage location, address, recipients and hotline details out of a CustomerModel,
 * and Gson writes each field under its annotated key.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import app.domain.model.CustomerModel;

public final class InventoryOrderBody {

    @SerializedName("number")
    String orderNumber;
    @SerializedName("deviceNumber")
    String deviceNumber;
    @SerializedName("storageLocation")
    String storageLocation;

    @SerializedName("address")
    AddressBody address;
    @SerializedName("additionalRecipients")
    String additionalRecipients;
    @SerializedName("recipientGroupId")
    long recipientGroupId;

    @SerializedName("hotlineName")
    String hotlineName;
    @SerializedName("hotlinePhone")
    String hotlinePhone;

    public InventoryOrderBody(CustomerModel customerModel) {
        this.orderNumber = customerModel.getNumber();
        this.deviceNumber = customerModel.getDeviceNumber();
        this.storageLocation = customerModel.getStorageLocation();

        // The address is wrapped in an AddressBody so it serialises under the same keys as an
        // order's delivery address.
        this.address = new AddressBody(customerModel.getAddress());
        this.additionalRecipients = customerModel.getAdditionalRecipientsFormatted();
        // Only the recipient group's id is sent, not the group itself; a null group would throw
        // here.
        this.recipientGroupId = customerModel.getRecipientGroup().getId();

        this.hotlineName = customerModel.getHotlineName();
        this.hotlinePhone = customerModel.getHotlinePhone();
    }
}
