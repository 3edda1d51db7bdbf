/*
 * Maps the ActiveAndroid "inventory_item" table, where each row has a name, a group label, a
 * nullable passed date and a link to its owning Inventory. The static lookup loads one item by id,
 * and Inventory.getItems collects every item pointing at a given inventory. equals and hashCode
 * combine Model's own equality with all four column fields, so two items match only when both
 * Model and the fields agree.
 */
package de.melledor.med.order.data.local.db_entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Objects;

@Table(name = "inventory_item")
public class InventoryItem extends Model {

    /**
     * Column-name constants; the annotated fields below use NAME, GROUP, INVENTORY and
     * PASSED_DATE.
     */
    public final static String ID = "id";
    public static final String EAN = "ean";
    public static final String SERIAL = "serial";
    public static final String NAME = "name";
    public static final String PASSED_DATE = "passed_date";
    public static final String INVENTORY = "inventory";
    public static final String GROUP = "item_group";

    @Column(name = NAME)
    private String name;

    @Column(name = GROUP)
    private String group;

    @Column(name = INVENTORY)
    private Inventory inventory;

    /**
     * Boxed so a row can hold no date; the four-argument constructor always sets one.
     */
    @Column(name = PASSED_DATE)
    private Long passedDate;

    /**
     * The primitive passedDate is boxed into the Long field, so items built this way never have a
     * null date.
     */
    public InventoryItem(String group, String name, long passedDate, Inventory inventory){
        this.group = group;
        this.name = name;
        this.passedDate = passedDate;
        this.inventory = inventory;
    }

    /**
     * No-argument constructor, which ActiveAndroid uses when it creates items from rows.
     */
    public InventoryItem() {
    }

    public static InventoryItem getInventoryItemFromId(Long id){
        // Returns null when no row has this id.
        return new Select().from(InventoryItem.class).where("id=" + id).executeSingle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Model's equality must hold before any field is compared.
        if (!super.equals(o)) return false;
        InventoryItem item = (InventoryItem) o;
        return Objects.equals(passedDate, item.passedDate) && Objects.equals(name, item.name) && Objects.equals(group, item.group) && Objects.equals(inventory, item.inventory);
    }

    public String getGroup() {
        // Never returns null, so callers such as Inventory.getInventoryMap can use the result as a
        // map key directly.
        return group != null ? group : "";
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getName() {
        return name;
    }

    public Long getPassedDate() {
        return passedDate;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with Model's hash included, so equal items get
        // equal hashes.
        return Objects.hash(super.hashCode(), name, group, inventory, passedDate);
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassedDate(Long passedDate) {
        this.passedDate = passedDate;
    }
}
