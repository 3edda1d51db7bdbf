/*
 * Assembles the JSON body for posting an order. It pairs the customer block built from the
 * CustomerModel with an order block made from the database order and a separate item list, plus
 * the app version and locale.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import app.domain.model.CustomerModel;

import de.melledor.med.order.data.local.db_entities.Order;
import de.melledor.med.order.data.local.db_entities.OrderItem;

import java.util.ArrayList;
import java.util.List;

public final class OrderPostRequest {

    @SerializedName("customer")
    InventoryOrderBody customer;
    @SerializedName("order")
    OrderBody order;
    @SerializedName("appVersion")
    String appVersion;
    @SerializedName("appLocal")
    String appLocal;

    /**
     * The items are taken from the orderItems argument, not from dbOrder, and the payloads follow
     * that list's order.
     */
    public OrderPostRequest(Context ctx, CustomerModel customerModel, Order dbOrder, List<OrderItem> orderItems, String appVersion, String appLocal) {
        this.customer = new InventoryOrderBody(customerModel);

        OrderBody order = new OrderBody();
        order.date = dbOrder.getDate();
        order.orderNumber = dbOrder.getOrderNumber();
        order.orderItems = new ArrayList<>();
        for (OrderItem item : orderItems) {
            // Every item payload gets the order's billing address, while the order block itself
            // carries the delivery address set below.
            InventoryOrderPayload payload = new InventoryOrderPayload(ctx, item, dbOrder.getBillingAddress());
            order.orderItems.add(payload);
        }
        order.address = new AddressBody(dbOrder.getDeliveryAddress());
        this.order = order;
        this.appVersion = appVersion;
        this.appLocal = appLocal;
    }

}
