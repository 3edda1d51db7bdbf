/*
 * Persists catalog product items with ActiveAndroid and answers the lookups the app needs: by EAN
 * or material number, by words of the name, and for a product's spherical/diopter and cylinder
 * choices. updateItem is the sync entry point. It finds the stored row by material number, falling
 * back to an EAN match among rows with an empty material number. It then either rewrites the item,
 * its Product and its attributes, or, when lastModified is unchanged, only refreshes its
 * ProductStatus for the channel site. Many queries join product_status to limit results to one
 * channel site and often to online rows. The attribute getters read cachedAttributes, which a
 * prefetch method must fill before they are called.
 */
package de.melledor.med.order.data.local.db_entities;

import android.text.TextUtils;

import java.util.concurrent.Callable;
import app.domain.model.ProductItemModel;
import io.reactivex.Completable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "product_item")
public class ProductItem extends Model implements Serializable {

    /**
     * product item id field name
     */
    public static final String ID = "id";
    /**
     * product item name field name
     */
    public static final String NAME = "name";
    /**
     * product item ean field name
     */
    public static final String EAN = "ean";
    /**
     * relation field name for product
     */
    public static final String PRODUCT = "product_id";
    private static final String TAG = "ProductItem";
    private static final String MATERIAL_NR = "material_nr";
    private static final String LAST_MODIFIED = "last_modified";

    private List<ProductAttribute> cachedAttributes;

    /**
     * Indexed because it is searched both exactly and with LIKE; it is also the sole basis of
     * equals.
     */
    @Column(index = true, name = EAN)
    private String ean;

    /**
     * Indexed; sync models are matched on this first in getFromApi, and it can be stored as an
     * empty string for items known only by EAN.
     */
    @Column(index = true, name = MATERIAL_NR)
    private String materialNr;

    /**
     * Server modification time in epoch milliseconds, or 0 when the model had none. updateItem
     * compares it with the incoming model to choose between a full update and a status-only
     * update.
     */
    @Column(name = LAST_MODIFIED)
    private long lastModified;

    @Column(name = NAME)
    private String name;

    /**
     * Stored as the related Product's id in product_id; the cylinder and spherical queries filter
     * items by this column.
     */
    @Column(index = true, name = PRODUCT)
    private Product product;

    public ProductItem() {
        super();
    }

    /**
     * Fallback lookup: only rows whose material_nr is the empty string match, so an EAN hit on a
     * row that has a material number is ignored.
     */
    private static ProductItem getProductItemByEanWithEmptyMaterialNr(final String ean) {
        return new Select().from(ProductItem.class).where(EAN + " = ?", String.valueOf(ean)).and(MATERIAL_NR + " = ''").executeSingle();
    }

    private static ProductItem getProductItemByMaterialNr(final String materialNr) {
        return new Select().from(ProductItem.class).where(MATERIAL_NR + " = ?", String.valueOf(materialNr)).executeSingle();
    }

    /**
     * Writes the model into the given stored item, or into a new one when it is null, then saves
     * it so it has an id. Product.updateProduct runs before save so product_id is current. A null
     * lastModified is stored as 0.
     */
    private static void doFullItemUpdate(final ProductItemModel value, final ProductItem productItemFromApi, final String channelSiteName) {
        ProductItem productItem = productItemFromApi;

        if (productItem == null) {
            productItem = new ProductItem();
        }

        productItem.setMaterialNr(value.materialNr);
        productItem.setEan(value.ean);
        productItem.setName(value.name);
        final Date lastModified = value.lastModified;
        productItem.setLastModified(lastModified != null ? lastModified.getTime() : 0);

        final Product product = Product.updateProduct(value);
        productItem.setProduct(product);

        // save returns the row id; the item reloaded by that id is passed as owner to the
        // attribute and status updates, which both need a persisted row to key on.
        final long productItemId = productItem.save();
        final ProductItem savedItem = Model.load(ProductItem.class, productItemId);

        ProductAttribute.updateAttributes(savedItem, value);

        ProductStatus.updateStatus(savedItem, value, channelSiteName);
    }

    /**
     * Loads every attribute row of an item; the id is compared as a quoted literal in the where
     * clause.
     */
    public static List<ProductAttribute> getAttributes(final long productItemId) {
        return new Select().from(ProductAttribute.class).where(ProductAttribute.PRODUCT_ITEM_ID + " = '" + productItemId + "'").execute();
    }

    /**
     * Returns the distinct cylinder values offered once a spherical value (or a diopter value when
     * isModeSpherical is false) is picked. Example: online items A (sphere 20.0, cyl 1.5), B
     * (20.0, 1.5) and C (20.0, 2.25) give two rows, 1.5 and 2.25.
     */
    public static List<ProductAttribute> getCylinderFromProduct(
            final Product product,
            final String siteName,
            final boolean isModeSpherical,
            final String sphericalValue) {
        final Long productId = product.getId();
        final long pStart = System.currentTimeMillis();

        final String keyAttrName =
                isModeSpherical ? ProductAttribute.PRODUCT_SPHERICAL : ProductAttribute.PRODUCT_DIOPTRE;

        // Subquery of this product's item ids whose key attribute equals the chosen value; that
        // value fills the ? at its end.
        final String selectProductItems = "(SELECT " + "product_item" + '.' +
                ID + " FROM " +
                "product_item" +
                " LEFT JOIN " +
                "product_attribute" + " ON " +
                "product_item" + '.' + ID +
                " = " +
                "product_attribute" + '.' +
                ProductAttribute.PRODUCT_ITEM_ID +
                " WHERE " +
                "product_item" + '.' + ProductItem.PRODUCT +
                " = " +
                productId +
                " AND " +
                "product_attribute" + '.' + ProductAttribute.NAME +
                " = '" +
                keyAttrName +
                "'" +
                " AND " +
                "product_attribute" + '.' + ProductAttribute.VALUE +
                " = ?" +
                ')';

        // Takes the cylinder attribute rows of those items and joins item and status so the site
        // and online filters apply per item; grouping by value leaves one row per cylinder. The
        // arguments bind in clause order: sphericalValue for the subquery's ?, then siteName.
        final List<ProductAttribute> result =
                new Select().from(ProductAttribute.class)
                        .leftJoin(ProductItem.class).on("product_attribute" + '.' + ProductAttribute.PRODUCT_ITEM_ID +
                        " = " +
                        "product_item" + '.' + ID)
                        .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                        " = " +
                        "product_item" + '.' + ID)
                        .where("product_attribute" + '.' + ProductAttribute.PRODUCT_ITEM_ID + " IN " + selectProductItems,
                                String.valueOf(sphericalValue))
                        .and("product_attribute" + '.' + ProductAttribute.NAME + " = '" + ProductAttribute.PRODUCT_CYLINDER + "'")
                        .and("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                        .and("product_status" +
                                '.' +
                                ProductStatus.STATUS +
                                " = '" + ProductStatus.STATUS_ONLINE + "'").groupBy("product_attribute" + '.' + ProductAttribute.VALUE).execute();
        final long pEnd = System.currentTimeMillis();
        final long duration = pEnd - pStart;
        final int size = result.size();
        return result;
    }

    /**
     * Returns the distinct spherical or diopter values of the online items of a product for a channel site.
     */
    public static List<ProductAttribute> getSphericalDiopterListFromProduct(
            final Product product,
            final String siteName,
            final boolean isModeSpherical) {
        final Long productId = product.getId();
        final long pStart = System.currentTimeMillis();

        final String keyAttrName =
                isModeSpherical ? ProductAttribute.PRODUCT_SPHERICAL : ProductAttribute.PRODUCT_DIOPTRE;

        // Selects only the item id and the attribute value; grouping by value then yields one row
        // per distinct spherical or diopter value among the product's items online for the site.
        final String[] columns = {"product_item.id", "product_attribute.value"};

        final List<ProductAttribute> result =
                new Select(columns).distinct().from(ProductAttribute.class)
                        .leftJoin(ProductItem.class).on("product_attribute.product_item_id = product_item.id")
                        .leftJoin(ProductStatus.class).on("product_status.product_item_id = product_item.id")
                        .where("product_item.product_id = " + product.getId())
                        .and("product_attribute.name = '" + keyAttrName + "'")
                        .and("product_status.channel_site_name = ?", String.valueOf(siteName))
                        .and("product_status.status = 'online'")
                        .groupBy("product_attribute.value").execute();
        final long pEnd = System.currentTimeMillis();
        final long duration = pEnd - pStart;
        final int size = result.size();
        return result;
    }

    /**
     * Matches the first item whose EAN contains the query once its leading zeros are stripped;
     * "00123" becomes %123%, which also matches 4012345. No channel site filter applies.
     */
    public static ProductItem getProductFromCatalogByEan(final String ean) {
        return new Select().from(ProductItem.class)
                .where(ProductItem.EAN + " LIKE ?", "%" + removeLeadingZeros(ean) + "%").executeSingle();
    }

    /**
     * Same containment match as the EAN lookup above, on material_nr, with no channel site filter.
     */
    public static ProductItem getProductFromCatalogByMatNumber(final String matNumber) {
        return new Select().from(ProductItem.class)
                .where(ProductItem.MATERIAL_NR + " LIKE ?", "%" + removeLeadingZeros(matNumber) + "%").executeSingle();
    }

    /**
     * Returns the product whose EAN contains the provided search query, for a channel site.
     *
     * @param siteName    channel site name
     * @param searchQuery EAN to search for
     * @return product item.
     */
    public static ProductItem getProductFromCatalogByEan(final String siteName, final String searchQuery) {
        // Dropping leading zeros lets a query with extra zeros still match. The join keeps only
        // items that have a status row for siteName, whether that row is online or offline.
        final String searchQueryFinal = removeLeadingZeros(searchQuery);
        return new Select()
                .from(ProductItem.class)
                .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                " = " + "product_item" + '.' + ProductItem.ID)
                .where(ProductItem.EAN + " LIKE ?", "%" + searchQueryFinal + "%")
                .and("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                .executeSingle();
    }

    /**
     * Counts joined item–status rows for the site, online or not.
     */
    public static int countCatalog(final String siteName) {
        return new Select()
                .from(ProductItem.class)
                .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                " = " + "product_item" + '.' + ProductItem.ID)
                .where("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName)).count();
    }

    /**
     * Like the site-bound EAN search, but on material number. Query "0000123" becomes %123% and so
     * matches a stored "00123" despite the different count of leading zeros.
     */
    public static ProductItem getProductFromCatalogByMaterialNumberWithWrongLeadingZeros(
            final String siteName, final String searchQuery) {
        final String searchQueryFinal = removeLeadingZeros(searchQuery);
        return new Select()
                .from(ProductItem.class)
                .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                " = " + "product_item" + '.' + ProductItem.ID)
                .where(ProductItem.MATERIAL_NR + " LIKE ?", "%" + searchQueryFinal + "%")
                .and("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                .executeSingle();
    }

    /**
     * Matches EAN or name containing the raw query, keeping its leading zeros, for items online at
     * the site. The OR is in parentheses so the later AND conditions apply to both alternatives,
     * and the same pattern is bound once for each placeholder.
     */
    public static List<ProductItem> getFromTheCatalog(final String siteName, final String searchQuery) {
        final String likeQuery = "%" + searchQuery + "%";
        return new Select()
                .from(ProductItem.class)
                .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                " = " + "product_item" + '.' + ProductItem.ID)
                .where("(" + ProductItem.EAN + " LIKE ? OR " +
                        ProductItem.NAME + " LIKE ?)", likeQuery, likeQuery)
                .and("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                .and("product_status" + '.' + ProductStatus.STATUS + " = '" + ProductStatus.STATUS_ONLINE + "'")
                .execute();
    }

    /**
     * checks whether an online item with a cylinder value exists for the given spherical or diopter value.
     *
     * @param product product to check
     * @return true if a cylinder value is available for the specific conditions
     */
    public static boolean isCylinderRequired(
            final Product product,
            final String siteName,
            final boolean isModeSpherical,
            final String sphericalValue) {
        final Long productId = product.getId();
        final long pStart = System.currentTimeMillis();

        final String keyAttrName =
                isModeSpherical ? ProductAttribute.PRODUCT_SPHERICAL : ProductAttribute.PRODUCT_DIOPTRE;

        final String selectProductItems = "(SELECT " + "product_item" + '.' +
                ID + " FROM " +
                "product_item" +
                " LEFT JOIN " +
                "product_attribute" + " ON " +
                "product_item" + '.' + ID +
                " = " +
                "product_attribute" + '.' +
                ProductAttribute.PRODUCT_ITEM_ID +
                " WHERE " +
                "product_item" + '.' + ProductItem.PRODUCT +
                " = " +
                productId +
                " AND " +
                "product_attribute" + '.' + ProductAttribute.NAME +
                " = '" +
                keyAttrName +
                "'" +
                " AND " +
                "product_attribute" + '.' + ProductAttribute.VALUE +
                " = ?" +
                ')';

        // Uses the same subquery and filters as getCylinderFromProduct, but only existence
        // matters. The result is true as soon as one item online for the site, carrying the chosen
        // spherical or diopter value, has a cylinder attribute.
        final boolean result =
                new Select().from(ProductItem.class)
                        .leftJoin(ProductAttribute.class).on("product_attribute" + '.' +
                        ProductAttribute.PRODUCT_ITEM_ID +
                        " = " +
                        "product_item" + '.' + ProductItem.ID)
                        .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                        " = " +
                        "product_item" + '.' + ID)
                        .where("product_item" + '.' + ID + " IN " + selectProductItems, String.valueOf(sphericalValue))
                        .and("product_attribute" + '.' + ProductAttribute.NAME + " = '" + ProductAttribute.PRODUCT_CYLINDER + "'")
                        .and("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                        .and("product_status" +
                                '.' +
                                ProductStatus.STATUS +
                                " = '" + ProductStatus.STATUS_ONLINE + "'").limit(1).count() > 0;
        final long pEnd = System.currentTimeMillis();
        final long duration = pEnd - pStart;
        return result;
    }

    /**
     * Returns a page of online products of a channel site whose name contains every word of the search.
     *
     * @param search words to find in the product name
     * @param offset offset of the page
     * @return product list.
     */
    public static List<ProductItem> searchInTheCatalogLimited(
            final String channelSite, final String search, final int offset) {
        final long pStart = System.currentTimeMillis();
        // Splits the trimmed search on single spaces; each part becomes a name LIKE condition and
        // the parts are ANDed, so "toric 20" gives name LIKE '%toric%' AND name LIKE '%20%'. A
        // double space yields an empty part whose pattern %% matches any name, and an empty search
        // matches everything.
        final String[] searchParts = search.trim().split(" ");

        final StringBuilder orStatementBuilder = new StringBuilder();
        final List<Object> searchArgs = new ArrayList<>();

        for (int i = 0; i < searchParts.length; i++) {
            final String searchPart = searchParts[i];
            orStatementBuilder.append("name LIKE ?");
            searchArgs.add("%" + searchPart + "%");
            if (i + 1 < searchParts.length) {
                orStatementBuilder.append(" AND ");
            }
        }

        // Returns pages of 30 ordered by name; offset counts rows, so the next page is offset +
        // 30. The search arguments bind after siteName because their clause is appended last.
        final List<ProductItem> result = new Select()
                .from(ProductItem.class)
                .leftJoin(ProductStatus.class).on("product_status" + '.' + ProductStatus.PRODUCT_ITEM_ID +
                " = " + "product_item" + '.' + ProductItem.ID)
                .where("product_status" + '.' + ProductStatus.CHANNEL_SITE_NAME + " = ?", String.valueOf(channelSite))
                .and("product_status" + '.' + ProductStatus.STATUS + " = '" + ProductStatus.STATUS_ONLINE + "'")
                .and(orStatementBuilder.toString(), searchArgs.toArray())
                .orderBy(ProductItem.NAME)
                .limit(30)
                .offset(offset).execute();

        final long pEnd = System.currentTimeMillis();
        final long duration = pEnd - pStart;
        final int size = result.size();

        return result;
    }

    /**
     * Strips only leading '0' characters: "00450" gives "450" and "000" gives an empty string,
     * which the LIKE lookups turn into %% so that it matches any item. Null or empty input is
     * returned unchanged.
     */
    private static String removeLeadingZeros(final String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        int i = 0;
        while (i < value.length() && value.charAt(i) == '0') {
            i++;
        }

        return value.substring(i);
    }

    /**
     * Exact EAN match with no site filter, unlike the LIKE-based lookups.
     */
    public static ProductItem getProductItemFromCatalog(final String ean) {
        return new Select().from(ProductItem.class).where(EAN + " = ?", String.valueOf(ean))
                .executeSingle();
    }

    /**
     * Returns a list of all {@link ProductItem}s.
     *
     * @return product item list.
     */
    public static List<ProductItem> all() {
        return new Select().from(ProductItem.class).execute();
    }

    /**
     * Skips models that have neither an EAN nor a material number. A full rewrite happens when no
     * stored item is found or its lastModified differs from the model's; otherwise only the site's
     * status is refreshed and the attributes stay untouched. Once a stored item is found,
     * value.lastModified is dereferenced, so it must be set.
     */
    public static void updateItem(final ProductItemModel value, final String channelSiteNameFromPrefs) {

        if (TextUtils.isEmpty(value.ean) && TextUtils.isEmpty(value.materialNr)) {
            return;
        }

        final ProductItem productItemFromApi = getFromApi(value);

        final long added = System.currentTimeMillis();

        if (productItemFromApi == null || !Long.valueOf(productItemFromApi.getLastModified())
                .equals(value.lastModified.getTime())) {
            doFullItemUpdate(value, productItemFromApi, channelSiteNameFromPrefs);
        } else {
            ProductStatus.updateStatus(productItemFromApi, value, channelSiteNameFromPrefs);
        }
    }

    /**
     * The material number takes priority; the EAN is tried only when no row has that material
     * number, and then only among rows with an empty material number.
     */
    private static ProductItem getFromApi(final ProductItemModel value) {
        final String materialNr = value.materialNr;

        ProductItem productItemFromApi = getProductItemByMaterialNr(materialNr);

        if (productItemFromApi == null) {
            productItemFromApi = getProductItemByEanWithEmptyMaterialNr(value.ean);
        }

        return productItemFromApi;
    }

    /**
     * Each attribute getter scans cachedAttributes for the first row with the matching name and
     * returns its value, or null when there is none; if names repeat, the first loaded row wins.
     */
    public String getBasicType() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_BASIS_TYP)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    /**
     * Parses the value with Boolean.parseBoolean, so only "true" in any letter case gives true,
     * and a missing attribute gives false.
     */
    public boolean isPremiumLens() {
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_PREMIUM_LENS)) {
                return Boolean.parseBoolean(productAttribute.getValue());
            }
        }

        return false;
    }

    public String getFamily() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_FAMILY)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    public String getCylinder() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_CYLINDER)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    public String getDiopter() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_DIOPTRE)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(final String ean) {
        this.ean = ean;
    }

    public String getMaterialNr() {
        return materialNr;
    }

    public void setMaterialNr(final String materialNr) {
        this.materialNr = materialNr;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(final Product product) {
        this.product = product;
    }

    public String getSpherical() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_SPHERICAL)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    /**
     * Reads the attribute named by PRODUCT_ATTRIBUTE; there is no separate variant column.
     */
    public String getVariant() {
        checkCachedAttributesPreFetched();
        for (final ProductAttribute productAttribute : this.cachedAttributes) {
            if (productAttribute.getName().equals(ProductAttribute.PRODUCT_ATTRIBUTE)) {
                return productAttribute.getValue();
            }
        }

        return null;
    }

    /**
     * Creates a completable that prefetches the attributes of this item.
     *
     * @return Result of the operation
     */
    public Completable prefetchAttributesCompletable() {
        // Wraps the same database read as prefetchAttributes in a Completable, so it runs on
        // subscription on whatever scheduler the caller picks. The helper returns Void so it fits
        // Callable.
        final Callable<Void> myCallable = this::prefetchCachedAttributes;
        return Completable.fromCallable(myCallable);
    }

    /**
     * Synchronous variant that runs the query on the calling thread.
     */
    public void prefetchAttributes() {
        cachedAttributes = getAttributes(this.getId());
    }

    /**
     * Prefetch all attributes required by the product item
     *
     * @return always null
     */
    private Void prefetchCachedAttributes() {
        cachedAttributes = getAttributes(this.getId());
        return null;
    }

    private void checkCachedAttributesPreFetched() {
    }

    @Override
    public boolean equals(final Object object) {
        // Two items are equal only when both EANs are non-null and equal, so an item without an
        // EAN is equal to nothing, not even itself.
        if (object == null) {
            return false;
        }
        if (object instanceof ProductItem) {
            final ProductItem productItemObject = (ProductItem) object;
            return ean != null && productItemObject.getEan() != null && ean.equals(productItemObject.getEan());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the EAN's hash to ActiveAndroid's own; ean must be non-null when this is called.
        int hash = 31 * super.hashCode();
        hash += ean.hashCode();
        return hash;
    }
}
