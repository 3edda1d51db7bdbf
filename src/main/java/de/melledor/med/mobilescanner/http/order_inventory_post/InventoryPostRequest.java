/*
 * Assembles the JSON body for posting a stored inventory. It combines the customer block from the
 * CustomerModel, an inventory block rebuilt from the database entity, and the app version and
 * locale strings the caller passes in.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import app.domain.model.CustomerModel;

import de.melledor.med.order.data.local.db_entities.Inventory;
import de.melledor.med.order.data.local.db_entities.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public final class InventoryPostRequest {

    @SerializedName("customer")
    InventoryOrderBody customer;
    @SerializedName("inventory")
    InventoryBody inventory;

    @SerializedName("appVersion")
    String appVersion;
    @SerializedName("appLocal")
    String appLocal;

    public InventoryPostRequest(CustomerModel customerModel, Inventory dbInventory, String appVersion, String appLocal) {
        this.customer = new InventoryOrderBody(customerModel);

        InventoryBody inventoryBody = new InventoryBody();
        // The list is created before the loop, so an inventory with no items still sends an empty
        // array rather than no items key.
        inventoryBody.items = new ArrayList<>();
        // Each database item becomes a new body holding only its name and group, and the items
        // keep the order the entity returns them in.
        for (InventoryItem item : dbInventory.getItems()) {
            List<InventoryItemBody> list = inventoryBody.items;
            InventoryItemBody inventoryItemBody = new InventoryItemBody();
            inventoryItemBody.name = item.getName();
            inventoryItemBody.group = item.getGroup();
            list.add(inventoryItemBody);
        }
        inventoryBody.timestamp = dbInventory.getTimestamp();
        this.inventory = inventoryBody;

        this.appVersion = appVersion;
        this.appLocal = appLocal;
    }

}
