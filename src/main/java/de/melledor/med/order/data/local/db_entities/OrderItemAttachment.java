/*
 * Stores one image attachment of an order item as an ActiveAndroid row in the
 * order_item_attachment table, together with the order number, item position, sent flag, item name
 * and material number it was saved with. getImageFileName shortens some stored paths to a bare
 * file name, and equality and hashing combine Model's own equality with every persisted field.
 */
package de.melledor.med.order.data.local.db_entities;


import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.util.Objects;

@Table(name = "order_item_attachment")
public class OrderItemAttachment extends Model {

    @Column(name = "order_number")
    private String orderNumber;

    @Column(name = "order_item_position")
    private int position;

    /**
     * The column is named local_path and may hold a full path, which getImageFileName reduces to a
     * file name in one case.
     */
    @Column(name = "local_path")
    private String imageFileName;

    @Column(name = "is_sent")
    private boolean isSent;

    @Column(name = "item_name")
    private String itemName;

    @Column(name = "material_nr")
    private String materialNumber;

    @Override
    public String toString() {
        return new StringBuilder("OrderItemAttachment{orderNumber='").append(orderNumber)
                .append("', position=").append(position)
                .append(", imageFileName='").append(imageFileName)
                .append("', isSent=").append(isSent)
                .append(", itemName='").append(itemName)
                .append("', materialNumber='").append(materialNumber).append("'}").toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        // Model's own equals must also hold before the fields are compared.
        if (!super.equals(o)) return false;
        OrderItemAttachment that = (OrderItemAttachment) o;
        return position == that.position &&
                isSent == that.isSent &&
                Objects.equals(orderNumber, that.orderNumber) &&
                Objects.equals(imageFileName, that.imageFileName) &&
                Objects.equals(itemName, that.itemName) &&
                Objects.equals(materialNumber, that.materialNumber);
    }

    /**
     * When the stored text contains the folder text checked here, only the last path segment is
     * returned; for example, such a path ending in /img1.jpg gives img1.jpg. Any other value is
     * returned unchanged, and a null value throws NullPointerException from contains.
     */
    public String getImageFileName() {
        if (imageFileName.contains("Acme Orders")) {
            File file = new File(imageFileName);
            return file.getName();
        }
        return imageFileName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMaterialNumber() {
        return materialNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The hash includes mutable fields such as isSent, so changing any of them after the object is
     * put in a hash-based collection leaves it under the wrong hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), orderNumber, position, imageFileName, isSent, itemName, materialNumber);
    }

    public boolean isSent() {
        return isSent;
    }

    public void setImageFileName(String value) {
        imageFileName = value;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMaterialNumber(String materialNumber) {
        this.materialNumber = materialNumber;
    }

    public void setOrderNumber(String value) {
        orderNumber = value;
    }

    public void setPosition(int value) {
        position = value;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }
}
