/*
 * Maps the ActiveAndroid "inventory" table, where each row has an archived flag and a timestamp
 * and owns InventoryItem rows that point back to it through their "inventory" column. Static
 * queries fetch a row by id, all archived rows, or the first unarchived row as the current
 * inventory. getInventoryMap loads the owned items and groups them by their group text.
 */
package de.melledor.med.order.data.local.db_entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(name = "inventory")
public class Inventory extends Model {

    public static final String ARCHIVED = "archived";
    public static final String TIMESTAMP = "timestamp";
    public static final String ID = "id";

    @Column(name  = ARCHIVED)
    private boolean archived;

    @Column(name = TIMESTAMP)
    private long timestamp;

    public static Inventory getInventoryFromId(Long id) {
        // executeSingle returns the first matching row, or null when no row has this id.
        return new Select().from(Inventory.class).where("id=" + id).executeSingle();
    }

    public static List<Inventory> allArchived(){
        return new Select().from(Inventory.class).where("archived=1").execute();
    }

    public static Inventory getCurrentInventory(){
            // Only the first unarchived row is returned, even if several exist; it is null when
            // none exists.
            return new Select().from(Inventory.class).where("archived=0").executeSingle();
    }

    /**
     * Builds a fresh map on each call by walking getItems once and appending each item to the list
     * under its group, so items keep their load order within a group. An item with a null group
     * lands under "" because getGroup maps null to "".
     */
    public HashMap<String, List<InventoryItem>> getInventoryMap(){
        List<InventoryItem> items;
        HashMap<String, List<InventoryItem>> inventory = new HashMap<>();
        for (InventoryItem item : getItems()) {
            items = inventory.keySet().contains(item.getGroup()) ? inventory.get(item.getGroup()) : new ArrayList<>();
            items.add(item);
            inventory.put(item.getGroup(), items);
        }
        return inventory;
    }

    public List<InventoryItem> getItems () {
        // getMany selects InventoryItem rows whose "inventory" column holds this row's id.
        return getMany(InventoryItem.class, "inventory");
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
