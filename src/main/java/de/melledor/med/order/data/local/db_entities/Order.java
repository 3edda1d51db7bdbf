/*
 * Maps the ActiveAndroid "order_medic" table: an order row holds a date, billing and delivery
 * Address links, an archived flag and an order number. Its OrderItem rows are not loaded as a
 * field but queried by their "medic_order" column. Unarchived rows count as current or unsent:
 * getCurrentOrder returns the first one, and deleteUnsentOrders removes them with their items.
 * serializeWithOrderItems writes the order, its delivery address and its items into a byte array.
 */
package de.melledor.med.order.data.local.db_entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

@Table(name = "order_medic")
public class Order extends Model {

    @Column(name = "date")
    private long date;

    @Column(name = "billing_address")
    private Address billingAddress;

    @Column(name = "delivery_address")
    private Address deliveryAddress;

    @Column(name = "archived")
    private boolean archived;

    @Column(name = "order_number")
    private String orderNumber;

    public static Order getOrderFromId(Long id) {
        return new Select().from(Order.class).where("id=" + id).executeSingle();
    }

    public List<OrderItem> getItems () {
        // Items come back sorted by their "position" column, so the list order matches the stored
        // positions and not the insertion order.
        List<OrderItem> orderItems= new Select().from(OrderItem.class)
                .where("medic_order=" + getId()).orderBy("position")
                .execute();
        // Callers always get a list; a null result becomes an immutable empty list, so they must
        // not add to it.
        return orderItems != null ?
                orderItems : Collections.<OrderItem>emptyList();
    }

    /**
     * Counts matching rows in SQL without loading the items.
     */
    public int getItemsCount () {
        return new Select().from(OrderItem.class)
                .where("medic_order=" + getId()).count();
    }


    public static List<Order> allArchived(){
        return new Select().from(Order.class).where("archived=1").execute();
    }

    /**
     * Items are deleted first because the subquery finds unsent orders by archived = 0; if the
     * orders went first, the subquery would match nothing and their items would stay behind.
     */
    public static void deleteUnsentOrders() {
        new Delete().from(OrderItem.class).where("medic_order IN (" + new Select("id").from(Order.class)
                .where("archived = 0").toSql() + ")").execute();
        new Delete().from(Order.class).where("archived = 0").execute();
    }

    public static Order getCurrentOrder(){
            // Returns null when every order is archived or none exist.
            return new Select().from(Order.class).where("archived=0").executeSingle();
    }

    /**
     * Writes the date, the delivery address fields if one is set, the archived flag and then each
     * item in position order; the billing address and order number are not written.
     */
    private void writeValuesTo(ObjectOutputStream oios) throws IOException {
        oios.writeLong(date);
        if(deliveryAddress!=null) deliveryAddress.writeValuesTo(oios);
        oios.writeBoolean(archived);
        List<OrderItem> items = getItems();
        if (items!=null) {
            for (OrderItem item : items) {
                item.writeValuesTo(oios);
            }
        }
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public long getDate() {
        return date;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public boolean isArchived() {
        return archived;
    }

    public byte[] serializeWithOrderItems() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The ObjectOutputStream constructor writes a stream header into the buffer before any
        // order data.
        ObjectOutputStream oios = new ObjectOutputStream(baos);
        writeValuesTo(oios);
        // Closing flushes the buffered block data to baos, so toByteArray sees every value
        // written.
        oios.close();
        return baos.toByteArray();
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

}
