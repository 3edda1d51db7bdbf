/*
 * Stores per-channel-site status and availability for a ProductItem in product_status, with
 * updateStatus keeping one row per item and site. updateStatus looks the row up by item id and
 * site name, creates it the first time, then overwrites status and availability from the sync
 * model and saves. ProductItem's catalog queries join this table on product_item_id to filter by
 * channel_site_name and the "online" status. updateStatusChannel moves rows from the older channel
 * column to a site name.
 */
package de.melledor.med.order.data.local.db_entities;

import app.domain.model.ProductItemModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

@Table(name = "product_status")
public class ProductStatus extends Model implements Serializable {

    /**
     * availability column name
     */
    static final String AVAILABILITY = "availability";

    /**
     * Delayed availability value
     */
    static final String AVAILABILITY_DELAYED = "delayed";

    /**
     * Immediate availability value
     */
    static final String AVAILABILITY_IMMEDIATE = "immediate";

    /**
     * products channel site name
     */
    public static final String CHANNEL_SITE_NAME = "channel_site_name";

    /**
     * status column name
     */
    public static final String STATUS = "status";

    /**
     * Online status
     */
    public static final String STATUS_ONLINE = "online";

    /**
     * Offline status
     */
    public static final String STATUS_OFFLINE = "offline";

    /**
     * Column holding the owning item's id; ProductItem joins on it.
     */
    public static final String PRODUCT_ITEM_ID = "product_item_id";

    /**
     * old channel column name
     */
    private static final String CHANNEL = "channel";

    @Column(index = true, name = PRODUCT_ITEM_ID)
    private ProductItem productItem;

    /**
     * Old channel parameter, replaced by the channel site name.
     *
     * @deprecated use {@link ProductStatus#getChannelSiteName()} instead.
     */
    @Column(name = CHANNEL)
    @Deprecated
    private String channel;

    /**
     * Channel site name parameter
     */
    @Column(name = CHANNEL_SITE_NAME)
    private String channelSiteName;

    @Column(name = STATUS)
    private String status;

    @Column(name = AVAILABILITY)
    private String availability;

    public ProductStatus() {
        super();
    }

    /**
     * Returns the first row for this item and site, or null. The item must already have an id,
     * since it is written straight into the clause.
     */
    public static ProductStatus findStatusFor(final ProductItem productItem, final String channelSiteName) {
        return new Select().from(ProductStatus.class)
                .where(PRODUCT_ITEM_ID + " = " + productItem.getId())
                .and(CHANNEL_SITE_NAME + " = ?", String.valueOf(channelSiteName)).executeSingle();
    }

    /**
     * Inserts or updates the row for this item and site. An existing row is reused, so repeated
     * syncs add no rows, and a new row gets its item and site set only once. Status and
     * availability always come from the model, so a null there clears the stored value.
     */
    public static void updateStatus(final ProductItem productItem, final ProductItemModel productItemModel, final String channelSiteNameFromPrefs) {

        final ProductStatus productStatus = findStatusFor(productItem, channelSiteNameFromPrefs);
        final ProductStatus productStatusToSave;

        if (productStatus == null) {
            final ProductStatus newProductStatus = new ProductStatus();
            newProductStatus.productItem = productItem;
            newProductStatus.channelSiteName = channelSiteNameFromPrefs;
            productStatusToSave = newProductStatus;
        } else {
            productStatusToSave = productStatus;
        }

        productStatusToSave.status = productItemModel.status;
        productStatusToSave.availability = productItemModel.availability;
        productStatusToSave.save();
    }

    @Override
    public int hashCode() {
        // Hashes the item, old channel, status and availability on top of ActiveAndroid's hash,
        // the same fields equals compares; productItem must be non-null.
        int result = super.hashCode();
        result = 31 * result + productItem.hashCode();
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (availability != null ? availability.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProductStatus{" +
                "productItem=" + productItem.getId() +
                ", channel='" + channel + '\'' +
                ", status='" + status + '\'' +
                ", availability='" + availability + '\'' +
                '}';
    }

    /**
     * Returns a list of all {@link ProductStatus}.
     *
     * @return products list.
     */
    public static List<ProductStatus> all() {
        return new Select().from(ProductStatus.class).execute();
    }

    /**
     * Replace the old channel by a new channel site name.
     *
     * @param oldChannel  old channel value
     * @param channelSiteNameFromPrefs channel site name
     */
    public static void updateStatusChannel(final String oldChannel,
                                           final String channelSiteNameFromPrefs) {

        // One SQL statement, without loading models: every row whose old channel equals oldChannel
        // gets the new site name, and the channel column itself is left as it is.
        new Update(ProductStatus.class)
                .set(CHANNEL_SITE_NAME + " = ?", String.valueOf(channelSiteNameFromPrefs))
                .where(CHANNEL + " = ?", String.valueOf(oldChannel)).execute();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // ActiveAndroid's own equality must also hold before the fields below are compared.
        if (!super.equals(o)) {
            return false;
        }

        final ProductStatus that = (ProductStatus) o;

        if (!productItem.equals(that.productItem)) {
            return false;
        }
        if (channel != null ? !channel.equals(that.channel) : that.channel != null) {
            return false;
        }
        if (availability != null ? !availability.equals(that.availability) : that.availability != null) {
            return false;
        }
        if (status != null ? !status.equals(that.status) : that.status != null) {
            return false;
        }

        return true;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(final String availability) {
        this.availability = availability;
    }

    public ProductAvailability getAvailabilityType() {
        // Case-sensitive mapping: "immediate" gives IMMEDIATE, "delayed" gives DELAYED, and
        // anything else, null included, gives UNDEFINED.
        if (AVAILABILITY_IMMEDIATE.equals(availability)) {
            return ProductAvailability.IMMEDIATE;
        }
        if (AVAILABILITY_DELAYED.equals(availability)) {
            return ProductAvailability.DELAYED;
        }
        return ProductAvailability.UNDEFINED;
    }

    public String getChannelSiteName() {
        return channelSiteName;
    }

    public void setChannelSiteName(final String channelSiteName) {
        this.channelSiteName = channelSiteName;
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(final ProductItem productItem) {
        this.productItem = productItem;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
