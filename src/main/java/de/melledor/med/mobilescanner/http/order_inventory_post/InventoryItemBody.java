package de.melledor.med.mobilescanner.http.order_inventory_post;

/**
 * Filled field by field by InventoryPostRequest. An unset field stays null.
 */
public final class InventoryItemBody {

    @m8.b_2("name")
    String name;
    @m8.b_2("group")
    String group;

}
