/*
 * Inventory part of a post request: its item list and timestamp, both set by InventoryPostRequest.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class InventoryBody {

    @SerializedName("items")
    List<InventoryItemBody> items;
    @SerializedName("timestamp")
    long timestamp;

}
