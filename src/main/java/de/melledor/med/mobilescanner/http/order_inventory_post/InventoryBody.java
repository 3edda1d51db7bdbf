package de.melledor.med.mobilescanner.http.order_inventory_post;

import java.util.List;

/**
 * timestamp is copied unchanged from the stored Inventory.
 */
public final class InventoryBody {

    @m8.b_2("items")
    List<InventoryItemBody> items;
    @m8.b_2("timestamp")
    long timestamp;

}
