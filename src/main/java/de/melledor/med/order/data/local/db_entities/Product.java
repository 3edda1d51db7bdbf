/*
 * Persists product groups identified by name and type, and runs paged catalog searches that join
 * products to their items and per-site statuses. The three search methods share one scheme: the
 * filter is split into words, each word becomes a bound LIKE argument that must match, and only
 * items whose status for the chosen channel site is 'online' are kept. The product type narrows
 * results to accessories or lens types, and pages hold 30 rows from the given offset.
 * updateProduct creates a row the first time it sees a name and type pair and reuses it
 * afterwards, and clearEmptyProducts removes groups left without items.
 */
package de.melledor.med.order.data.local.db_entities;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import app.domain.model.ProductItemModel;

import java.io.Serializable;
import java.util.List;

@Table(name = "product")
public class Product extends Model implements Serializable {

    private static final String TAG = "Product";

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private String type;

    /**
     * String.valueOf turns a null name or type into the text "null", so a missing value is
     * compared against that literal instead of SQL NULL.
     */
    private static Product getProductFromNameAndType(String name, String type) {
        return new Select().from(Product.class).where(Product.NAME + " = ?", String.valueOf(name)).and(TYPE + " = ?", String.valueOf(type)).executeSingle();
    }

    /**
     * Looks up the row by the model's group as name together with its type. When no row exists, it
     * inserts one and reloads it by the id returned from save(), so the returned object always
     * comes from the database.
     */
    public static Product updateProduct(ProductItemModel productItemModel) {
        String name = productItemModel.group;
        String type = productItemModel.type;
        Product dbProduct = getProductFromNameAndType(name, type);

        if (dbProduct == null) {
            dbProduct = new Product();
            dbProduct.setName(productItemModel.group);
            dbProduct.setType(type);
            dbProduct = Product.load(Product.class, dbProduct.save());
        }
        return dbProduct;
    }

    public static List<Product> all() {
        return new Select().from(Product.class).execute();
    }

    /**
     * Call this method to delete from the database all the products without items
     */
    public static void clearEmptyProducts() {
        ActiveAndroid.execSQL("DELETE FROM product WHERE id NOT IN (SELECT product_id FROM product_item)");
    }

    public static List<Product> getConsumables(final String selectedChannelSiteName, final String filter, final int offset) {
        // Splits on single spaces after trimming: "iol 20" gives two words, the clause
        // "product.name LIKE ? AND product.name LIKE ?" and the arguments "%iol%" and "%20%". An
        // empty filter yields one empty word, "%%", which matches every non-null name; repeated
        // spaces also produce empty words.
        final String[] items = filter.trim().split(" ");

        // one bound LIKE argument per search word
        final Object[] likeArgs = new Object[items.length];
        final StringBuilder whereClauseBuilder = new StringBuilder();
        int count = 0;
        while (count < items.length) {
            whereClauseBuilder.append("product.name LIKE ?");
            likeArgs[count] = "%" + items[count] + "%";
            if (++count < items.length)
                whereClauseBuilder.append(" AND ");
        }

        // The joins are left joins, but the where conditions on product_status drop products with
        // no online status row for the site. groupBy collapses the rows produced by several
        // matching items into one product per id, sorted by name.
        final List<Product> result = new Select()
                .from(Product.class)
                .leftJoin(ProductItem.class).on("product_item.product_id = product.id")
                .leftJoin(ProductStatus.class).on("product_status.product_item_id = product_item.id")
                .where("product_status.channel_site_name = ?", String.valueOf(selectedChannelSiteName))
                .and("product_status.status = 'online'")
                .and(TYPE + " = '" + ProductType.ACCESSORY.getValue() + "'")
                .and(whereClauseBuilder.toString(), likeArgs)
                .groupBy("product.id")
                .orderBy(Product.NAME)
                .limit(30)
                .offset(offset)
                .execute();

        return result;
    }

    public static List<ProductItem> getConsumablesProductItems(final long productId, final String selectedChannelSiteName, final String filter, final int offset) {
        final String[] items = filter.trim().split(" ");

        // one bound LIKE argument per search word
        final Object[] likeArgs = new Object[items.length];
        final StringBuilder whereClauseBuilder = new StringBuilder();
        int count = 0;
        while (count < items.length) {
            whereClauseBuilder.append("product_item.name LIKE ?");
            likeArgs[count] = "%" + items[count] + "%";
            if (++count < items.length)
                whereClauseBuilder.append(" AND ");
        }

        From from = new Select()
                .from(ProductItem.class)
                .leftJoin(Product.class).on("product_item.product_id = product.id")
                .leftJoin(ProductStatus.class).on("product_status.product_item_id = product_item.id")
                .where("product_status.channel_site_name = ?", String.valueOf(selectedChannelSiteName))
                .and("product_status.status = 'online'")
                .and(TYPE + " = '" + ProductType.ACCESSORY.getValue() + "'")
                .and(whereClauseBuilder.toString(), likeArgs);
        // A productId of zero or less searches the items of all accessory products instead of one
        // product.
        if (productId > 0) {
            from = from.and("product.id = " + productId);
        }
        // There is no grouping here, so results are individual product items, 30 per page.
        final List<ProductItem> result = from.orderBy("name")
                .limit(30)
                .offset(offset)
                .execute();

        return result;
    }

    public static List<Product> getFromTheCatalogLimited(final String selectedChannelSiteName, final String filter, final int offset) {
        final String[] items = filter.trim().split(" ");

        // one bound LIKE argument per search word
        final Object[] likeArgs = new Object[items.length];
        final StringBuilder whereClauseBuilder = new StringBuilder();
        int count = 0;
        while (count < items.length) {
            whereClauseBuilder.append("product.name LIKE ?");
            likeArgs[count] = "%" + items[count] + "%";
            if (++count < items.length)
                whereClauseBuilder.append(" AND ");
        }

        final List<Product> result = new Select()
                .from(Product.class)
                .leftJoin(ProductItem.class).on("product_item.product_id = product.id")
                .leftJoin(ProductStatus.class).on("product_status.product_item_id = product_item.id")
                .where("product_status.channel_site_name = ?", String.valueOf(selectedChannelSiteName))
                .and("product_status.status = 'online'")
                .and(TYPE + " IN ('" + ProductType.SPHERICAL.getValue() + "', '" + ProductType.DIOPTER.getValue() + "', '" + ProductType.SPHERICAL_DIOPTER.getValue() + "')")
                .and(whereClauseBuilder.toString(), likeArgs)
                .groupBy("product.id")
                .orderBy(Product.NAME)
                .limit(30)
                .offset(offset)
                .execute();

        return result;
    }

    /**
     * Column names used when building the query strings in this class.
     */
    public static final String ID = "id";

    public static final String TYPE = "type";

    public static final String NAME = "name";

    /**
     * Equality and hashing use only the database id, so two rows with the same name and type but
     * different ids are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        boolean result = false;

        if (o instanceof Product) {
            final Product other = (Product) o;
            result = getId().equals(other.getId());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return getId().hashCode() * 31;
    }

    public String getName() {
        return name;
    }

    /**
     * valueOf requires the stored text to match a ProductType constant name exactly; any other
     * text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public ProductType getType() {
        return ProductType.valueOf(type);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
