package de.melledor.med.mobilescanner.http.order_inventory_post;

import java.util.List;

/**
 * Filled directly by OrderPostRequest. orderItems holds one payload per OrderItem.
 */
public final class OrderBody {

    @m8.b_2("date")
    long date;
    @m8.b_2("orderNumber")
    String orderNumber;

    @m8.b_2("address")
    AddressBody address;
    @m8.b_2("orderItems")
    List<InventoryOrderPayload> orderItems;

}
