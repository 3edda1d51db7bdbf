/*
 * Order part of an order post request: date, order number, delivery address and one payload per
 * item, all set by OrderPostRequest.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OrderBody {

    @SerializedName("date")
    long date;
    @SerializedName("orderNumber")
    String orderNumber;

    @SerializedName("address")
    AddressBody address;
    @SerializedName("orderItems")
    List<InventoryOrderPayload> orderItems;

}
