/*
 * Stores name/value attribute rows for a ProductItem in the product_attribute table through
 * ActiveAndroid, and replaces an item's attributes in full when fresh model data arrives.
 * updateAttributes first deletes every row whose product_item_id matches the item, then inserts
 * one row per attribute in the model, so an item keeps no attributes from an earlier sync. The
 * string constants give the column names and the attribute names that ProductItem's getters and
 * catalog queries match against.
 */
package de.melledor.med.order.data.local.db_entities;

import app.domain.model.ProductItemModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "product_attribute")
public class ProductAttribute extends Model implements Serializable {

    /**
     * Column holding the owning item's row id; it is indexed and is the filter used to delete and
     * to fetch an item's attributes.
     */
    public static final String PRODUCT_ITEM_ID = "product_item_id";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    /**
     * primary key for the table.
     */
    public static final String ID = "id";
    /**
     * Attribute names stored in the name column; ProductItem's getters and queries match rows by
     * these exact strings, so a change here must match the data the sync writes.
     */
    public static final String PRODUCT_FAMILY = "_MAT_ZIOL_PRODUCT_FAMILY";
    public static final String PRODUCT_ATTRIBUTE = "_MAT_ZIOL_ATTRIBUTE";
    public static final String PRODUCT_SPHERICAL = "_MAT_ZIOL_SE_VALUE";
    public static final String PRODUCT_CYLINDER = "_MAT_ZIOL_CYLINDER";
    public static final String PRODUCT_DIOPTRE = "_MAT_ZIOL_DIOPTRE";
    public static final String PRODUCT_AVAILABILITY = "AVAILABILITY_CLASS";
    public static final String PRODUCT_BASIS_TYP = "_MAT_ZIOL_BASIS_TYP";
    public static final String PRODUCT_PREMIUM_LENS = "PREMIUM_LENS";
    public static final String PRODUCT_ATTRIBUTE_EMPTY = "IS_EMPTY";
    public static final String PRODUCT_TORIC_SE = "_MAT_ZIOL_TORIC_SE";
    public static final String PRODUCT_TORICAL = "_MAT_ZIOL_TORICAL";

    public static final String PRODUCT_TORICAL_TRUE = "T";
    public static final String PRODUCT_TORIC_SE_YES = "Y";

    /**
     * ActiveAndroid stores this relation as the referenced item's id in the product_item_id
     * column.
     */
    @Column(name = PRODUCT_ITEM_ID, index = true)
    private ProductItem productItem;

    @Column(name = NAME)
    private String name;

    @Column(name = VALUE)
    private String value;

    public ProductAttribute() {
        super();
    }

    /**
     * removes all {@link ProductAttribute} related to the {@link ProductItem} from database.
     *
     * @param productItem productItem
     */
    public static void deleteAttributesFor(final ProductItem productItem) {
        deleteAttributesFor(productItem.getId());
    }

    /**
     * Replaces the item's stored attributes with the model's. Because the delete comes first, a
     * model with two attributes leaves exactly two rows, whatever the item had before. The item
     * must already be saved, since its id keys both the delete and the new rows, and each new row
     * is saved one at a time.
     */
    public static void updateAttributes(final ProductItem productItem, final ProductItemModel productItemModel) {

        final Long productItemId = productItem.getId();

        deleteAttributesFor(productItemId);

        for (final ProductItemModel.Attribute productAttributeModel : productItemModel.attributes) {
            final ProductAttribute productAttribute = new ProductAttribute();
            productAttribute.productItem = productItem;
            productAttribute.name = productAttributeModel.name;
            productAttribute.value = productAttributeModel.value;
            productAttribute.save();
        }
    }

    @Override
    public String toString() {
        // Prints only the item's id rather than the whole item, so productItem must be non-null
        // when this runs.
        return "ProductAttribute{" +
                "productItem=" + productItem.getId() +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(final ProductItem productItem) {
        this.productItem = productItem;
    }

    /**
     * Deletes every attribute row of the item; the id is written straight into the where clause,
     * so no argument is bound.
     */
    public static void deleteAttributesFor(final Long productItemId) {
        new Delete().from(ProductAttribute.class).where(PRODUCT_ITEM_ID + " = " + productItemId).execute();
    }

    public static List<ProductAttribute> all() {
        return new Select().from(ProductAttribute.class).execute();
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
