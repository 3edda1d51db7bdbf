/*
 * One inventory entry as sent in JSON, carrying only its name and group strings.
 */
package de.melledor.med.mobilescanner.http.order_inventory_post;

import com.google.gson.annotations.SerializedName;

public final class InventoryItemBody {

    @SerializedName("name")
    String name;
    @SerializedName("group")
    String group;

}
