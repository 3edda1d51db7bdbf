package de.melledor.med.mobilescanner.http.order_inventory_post;

import app.domain.model.CustomerModel;

/**
 * Customer part shared by both the inventory request and the order request.
 */
public final class InventoryOrderBody {

    @m8.b_2("number")
    String orderNumber;
    @m8.b_2("deviceNumber")
    String deviceNumber;
    @m8.b_2("storageLocation")
    String storageLocation;

    @m8.b_2("address")
    AddressBody address;
    @m8.b_2("additionalRecipients")
    String additionalRecipients;
    @m8.b_2("recipientGroupId")
    long recipientGroupId;

    @m8.b_2("hotlineName")
    String hotlineName;
    @m8.b_2("hotlinePhone")
    String hotlinePhone;

    public InventoryOrderBody(CustomerModel customerModel) {
        this.orderNumber = customerModel.number;
        this.deviceNumber = customerModel.deviceNumber;
        this.storageLocation = customerModel.storageLocation;

        // customerModel.address and customerModel.recipientGroup must be non-null here. Of the
        // group, only its id is kept.
        this.address = new AddressBody(customerModel.address);
        this.additionalRecipients = customerModel.additionalRecipientsFormatted;
        this.recipientGroupId = customerModel.recipientGroup.id;

        this.hotlineName = customerModel.hotlineName;
        this.hotlinePhone = customerModel.hotlinePhone;
    }
}
