package de.melledor.med.order.data.local.db_entities;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import de.melledor.med.mobilescanner.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Version of the currently installed product catalog.
 * Holds metadata about the currently loaded catalog i.e.:
 * when it was loaded (timestamp)
 * how much products are loaded
 * which app version did update the catalog
 */
@Table(name = "version")
public class Version extends Model {

    public static final String ID = "id";
    private static final String CHANNEL = "channel";
    public static final String TIMESTAMP = "timestamp";
    private static final String CATALOG_SIZE = "catalog_size";
    private static final String NUMBER_OF_UPDATED_PRODUCTS = "number_of_updated_products";
    private static final String APP_VERSION = "app_version";
    private static final String CHANNEL_SITE_NAME = "channel_site_name";

    @Column(name = CHANNEL)
    @Deprecated
    private String channel;

    /**
     * Stored in seconds (createNewVersion divides millis by 1000); the default row uses 0.
     */
    @Column(name = TIMESTAMP)
    private long timeStamp;

    @Column(name = CATALOG_SIZE)
    private int catalogSize;

    @Column(name = NUMBER_OF_UPDATED_PRODUCTS)
    private int numberOfUpdatedProducts;

    @Column(name = APP_VERSION)
    private String appVersion;

    @Column(name = CHANNEL_SITE_NAME)
    private String channelSiteName;

    /**
     * Returns the last version entry stored in the db for specific siteName, ordered by timestamp.
     * At first usage of the app along with a given sitename, it will create a new default db entry with default version.
     * This entry will then be updated when a catalogs update happens.
     *
     * @return Version
     */
    public static Version getLastVersion(Context context, String siteName) {

        // Picks the newest row for this site by timestamp. A default row has timestamp 0, so any
        // real update sorts above it. A null siteName is matched as the text "null".
        Version version = new Select().from(Version.class)
                .where(CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                .orderBy(TIMESTAMP + " DESC")
                .executeSingle();
        // With no row for this site yet, a default row is created and saved, so this method does
        // not return null.
        if (version == null) {
            version = createDefaultVersion(context, siteName);
        }
        return version;
    }

    @Override
    public String toString() {
        return "Version{" +
                "channel='" + channel + '\'' +
                ", timeStamp=" + timeStamp +
                ", catalogSize=" + catalogSize +
                ", numberOfUpdatedProducts=" + numberOfUpdatedProducts +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    /**
     * Returns rows of every site, not only one.
     */
    public static List<Version> all() {
        return new Select().from(Version.class).execute();
    }

    /**
     * Compares two versions.
     *
     * @param versionCode1 String representing version number i.e. 1.2.4
     * @param versionCode2 String representing version number i.e. 1.2.3
     * @return 0 if versions are the same, 1 if versionCode1 is newer than versionCode2, -1 if versionCode1 is older than versionCode2
     */
    public static int compareVersionNames(String versionCode1, String versionCode2) {

        // Parentheses become separators, so "1.2(3)" splits into 1, 2, 3. A null version becomes
        // an empty array. It counts as older than any non-empty version and equal to another null.
        String[] version1Array = versionCode1 != null ? versionCode1.replaceAll("[()]", ".").split("\\.") : new String[]{};
        String[] version2Array = versionCode2 != null ? versionCode2.replaceAll("[()]", ".").split("\\.") : new String[]{};

        // Parts are compared as integers, so 1.10 is newer than 1.9. Each compared part must parse
        // as an int, otherwise Integer.valueOf throws NumberFormatException.
        for (int i = 0, j = Math.min(version1Array.length, version2Array.length); i < j; i++) {
            int v1 = Integer.valueOf(version1Array[i]);
            int v2 = Integer.valueOf(version2Array[i]);
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }
        if (version1Array.length != version2Array.length) {
            // arrays are equal until the length of the smaller applies
            // if one of them is longer, this is newer (i.e. 2.1 versus 2.1.1 -> 2.1.1 is a little bit newer)
            return version1Array.length > version2Array.length ? 1 : -1;
        }

        return 0;
    }

    /**
     * Creates a default pseudo version which does not reflect a real catalog update, but only serves as a proxy for the catalogs default state.
     * The later appended catalog will be appended to this version similar to how an actual update was processed.
     *
     * @return Version
     */
    public static Version createDefaultVersion(Context context, String siteName) {
        final Version version = new Version();
        // Timestamp 0 keeps this pseudo entry older than any real update.
        version.setTimeStamp(0);

        // Both counts take the number of products already stored for the site, as if the whole
        // catalog came in one update.
        final int size = ProductItem.countCatalog(siteName);

        version.setCatalogSize(size);
        version.setNumberOfUpdatedProducts(size);
        // The app version recorded here is what needUpdateApp later compares against.
        version.setAppVersion(DeviceUtils.getAppVersion(context));
        version.setChannelSiteName(siteName);
        version.save();
        return version;
    }

    /**
     * Creates a new version entry. If catalog for specific site does not yet exists, will create a default catalog version;
     *
     * @param context      Application context
     * @param siteName     site name (i.e. wzm#siteName)
     * @param catalogSize  number of imported records for given site name
     * @param updatedCount number of updated items
     * @param millis       current or import timestamp (in millis)
     * @return Version
     */
    public static Version createNewVersion(Context context, String siteName, int catalogSize, int updatedCount, long millis) {
        // get catalog for requested site name.
        Version version = getLastVersion(context, siteName);
        if (version == null) {
            version = new Version();
        }
        // convert timestamp in millis to seconds.
        version.setTimeStamp(millis / 1000);
        // The newest row for the site is overwritten instead of inserting a new one. appVersion
        // keeps its stored value, and 12345 millis become 12 seconds.
        version.setCatalogSize(catalogSize);
        version.setNumberOfUpdatedProducts(updatedCount);
        version.setChannelSiteName(siteName);
        version.save();
        return version;
    }

    /**
     * Returns the channel of every stored version.
     *
     * @return List<String>
     */
    public static List<String> getAllChannelIds() {
        final List<Version> versions = new Select().from(Version.class).execute();
        final List<String> channels = new ArrayList<>();

        if (versions != null) {
            for (Version version : versions) {
                // Rows created in this class never set channel, so their entries are null.
                channels.add(version.channel);
            }
        }
        return channels;
    }

    public static boolean isCatalogExisting() {
        // True once any row exists for any site; the ordering does not change the result.
        return (new Select().from(Version.class).orderBy(TIMESTAMP).executeSingle() != null);
    }

    /**
     * Checks if app requires update to keep the downloaded offline catalog functional
     *
     * @param context  ApplicationContext
     * @param siteName site name (i.e. wzm#siteName)
     * @return boolean
     */
    public static boolean needUpdateApp(Context context, String siteName) {
        // get current installed app version.
        String installedVersion = DeviceUtils.getAppVersion(context);
        // get required version by our offline catalog.
        String offlineCatalogVersion = getLastVersion(context, siteName).getAppVersion();
        // True only when the installed version is older than the recorded one. A null recorded
        // version never asks for an update unless the installed one is null too.
        return Version.compareVersionNames(installedVersion, offlineCatalogVersion) < 0;
    }

    public static void updateStatusChannel(String catalogChannel, String siteName) {
        // Every row with this channel gets the site name. A null argument is matched or written as
        // the text "null".
        new Update(Version.class)
                .set(CHANNEL_SITE_NAME + " = ?", String.valueOf(siteName))
                .where("channel" + " = ?", String.valueOf(catalogChannel))
                .execute();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getCatalogSize() {
        return catalogSize;
    }

    public String getChannelSiteName() {
        return channelSiteName;
    }

    public int getNumberOfUpdatedProducts() {
        return numberOfUpdatedProducts;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCatalogSize(int catalogSize) {
        this.catalogSize = catalogSize;
    }

    public void setChannelSiteName(String channelSiteName) {
        this.channelSiteName = channelSiteName;
    }

    public void setNumberOfUpdatedProducts(int numberOfUpdatedProducts) {
        this.numberOfUpdatedProducts = numberOfUpdatedProducts;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
