/*
 * Persists one line of a medical order as an ActiveAndroid row in the order_item table and derives
 * display, lookup and serialization values from it. Eye side, patient type, therapy and sterility
 * are stored as text and mapped back through isOneOf, which accepts either the English constant
 * name or the localized resource text. Catalog availability is resolved in two steps:
 * productItemFor finds a catalog item by material number or EAN and wraps it in a ValueHolder,
 * then availabilityFor reads that item's ProductStatus for a channel site.
 * findProductAvailabilityObservable runs a callable loader lazily and feeds its result into that
 * second step. Equality and hashing depend on the EAN alone.
 */
package de.melledor.med.order.data.local.db_entities;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import util.NameSanitizer;

import de.melledor.med.order.domain.model.EyeSide;
import de.melledor.med.order.domain.model.PatientType;
import de.melledor.med.order.domain.model.Sterility;
import de.melledor.med.order.domain.model.TherapyType;
import de.melledor.med.order.googleplay.R;

import org.joda.time.format.DateTimeFormatter;
import io.reactivex.Observable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import holder.ValueHolder;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;


@Table(name = "order_item")
public class OrderItem
        extends Model
        implements OrderLineItem {

    @Column(name = "remote_item_id")
    private String remoteItemId;
    @Column(name = "serial")
    private String serial;
    /**
     * The field maps to the column named remplacement; changing the annotation changes which
     * column ActiveAndroid reads and writes.
     */
    @Column(name = "remplacement")
    private boolean replacement;
    @Column(name = "amount")
    private int amount;
    @Column(name = "patient_name")
    private String patientName;
    /**
     * Holds the enum constant name written by setPatientType; getPatientType also accepts the
     * localized text.
     */
    @Column(name = "patient_type")
    private String patientType;
    @Column(name = "eye")
    private String eye;
    @Column(name = "therapy")
    private String therapy;
    @Column(name = "sterility")
    private String sterility;
    @Column(name = "billing_address")
    private Address address;
    /**
     * Stored as a plain long; this class only reads and writes it.
     */
    @Column(name = "operation_date")
    private long operationDate;
    /**
     * Epoch milliseconds, with 0 or less meaning no date; getOrderItemInfo formats it and
     * isProductExpired compares it with the current time.
     */
    @Column(name = "passed_date")
    private long passedDate;
    @Column(name = "comment")
    private String comment;
    /**
     * Written as Module.getValue() by setModule but read back by getModule as an index into
     * Module.values().
     */
    @Column(name = "module")
    private int module;
    @Column(name = "position")
    private int position;
    @Column(name = "ean")
    private String ean;
    @Column(name = "material_nr")
    private String materialNr;
    @Column(name = "name")
    private String name;
    @Column(name = "diopter")
    private String diopter;
    @Column(name = "cylinder")
    private String cylinder;
    @Column(name = "spherical")
    private String spherical;
    @Column(name = "medic_order")
    private Order order;
    /**
     * Kept as raw text; this class never parses it.
     */
    @Column(name = "product_availability")
    private String productAvailabilityPayload;
    @Column(name = "unsupported_product")
    private boolean unsupportedProduct;

    public boolean mIsSearchSpherical;

    public static ProductAvailability resolveAvailability(String selectedChannelSiteName, ValueHolder<ProductItem> productItemBox) {
        return availabilityFor(selectedChannelSiteName, productItemBox);
    }

    /**
     * The material number takes precedence and the EAN is used only when the material number is
     * null or empty; with both empty the returned holder carries null rather than being null
     * itself.
     */
    public static ValueHolder<ProductItem> findProductItem(String materialNumber, String ean) {
        return productItemFor(materialNumber, ean);
    }

    /**
     * The id is concatenated into the where clause through Long's string form, and the single
     * matching row is returned.
     */
    public static OrderItem getById(Long Id) {
        return new Select().from(OrderItem.class).where("id = " + Id).executeSingle();
    }

    private static ValueHolder<ProductItem> productItemFor(String materialNumber, String ean) {
        ProductItem productItem;

        if (!TextUtils.isEmpty(materialNumber)) {
            productItem = ProductItem.getProductFromCatalogByMatNumber(materialNumber);
        } else if (!TextUtils.isEmpty(ean)) {
            productItem = ProductItem.getProductFromCatalogByEan(ean);
        } else {
            productItem = null;
        }
        // A holder is always returned, even when nothing matched, so callers must test
        // holder.value rather than the holder.
        final ValueHolder<ProductItem> productItemBox = new ValueHolder<>(0);
        productItemBox.value = productItem;
        return productItemBox;
    }

    private static ProductAvailability availabilityFor(String selectedChannelSiteName, ValueHolder<ProductItem> productItemBox) {

        // An empty holder means no catalog match, which maps to UNDEFINED instead of an error.
        if (!(productItemBox.value != null)) {
            return ProductAvailability.UNDEFINED;
        }
        final ProductItem productItem = productItemBox.value;
        if (!(productItem != null)) {
            throw new IllegalStateException();
        }

        // The status is looked up for this item and the given channel site name; when none is
        // found the result is UNDEFINED as well.
        ProductStatus productStatus = ProductStatus.findStatusFor(productItem, selectedChannelSiteName);

        if (productStatus != null) {
            return productStatus.getAvailabilityType();
        } else {
            return ProductAvailability.UNDEFINED;
        }
    }

    /**
     * Uses this item's stored material number and EAN as the lookup keys.
     */
    public Observable<ProductAvailability> findProductAvailabilityObservable(String selectedChannelSiteName) {
        return findProductAvailabilityObservable(selectedChannelSiteName, this.materialNr, this.ean);
    }

    /**
     * A null name or EAN appears as the text "null" through string concatenation.
     */
    public String getInfoForTracker() {
        return this.name + " / " + this.ean;
    }

    /**
     * Builds a multi-line label: the sanitized name cut to MAX_NAME_LENGHT (35) characters, or the
     * EAN when that name is empty; then the expiry date as ddMMyy when passedDate is set; then the
     * serial, or else the EAN. Example: a 40-character name, no date and serial "S1" give the
     * first 35 characters, a newline and "S1".
     */
    public String getOrderItemInfo() {
        String info = NameSanitizer.sanitize(name);

        if (!TextUtils.isEmpty(info)) {
            if (info.length() > MAX_NAME_LENGHT) {
                info = info.substring(0, MAX_NAME_LENGHT);
            }
        } else {
            // With an empty name and no serial, the EAN ends up as both the first and the last
            // line, because the last block appends it again.
            info = ean;
        }

        if (passedDate > 0) {
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("ddMMyy");
            // Joda's ISO chronology in the default time zone turns the epoch milliseconds into the
            // calendar date that is printed.
            DateTime date = new DateTime(passedDate, ISOChronology.getInstance());
            info = new StringBuilder().append(info).append("\n")
                    .append(dateFormatter.print(date))
                    .toString();
        }

        if (!TextUtils.isEmpty(serial)) {
            info = new StringBuilder().append(info).append("\n")
                    .append(serial)
                    .toString();
        }

        // The EAN line is added only when no serial line was added, so a label never shows both.
        if (!TextUtils.isEmpty(ean) && TextUtils.isEmpty(serial)) {
            info = new StringBuilder().append(info).append("\n")
                    .append(ean)
                    .toString();
        }

        return info;
    }

    /**
     * fromCallable defers the loader until subscription and runs it on the subscribing thread. Its
     * result is cast to ValueHolder<ProductItem>, so the loader must return a ValueHolder or the
     * map step fails with ClassCastException.
     */
    public static Observable<ProductAvailability> findProductAvailabilityObservable(String selectedChannelSiteName, String materialNumber, String ean) {
        final VersionLookupTask loader = new VersionLookupTask(materialNumber, ean);

        final Observable<Object> productItemObservable = Observable.fromCallable(loader);

        return productItemObservable.map(box -> resolveAvailability(selectedChannelSiteName, (ValueHolder<ProductItem>) box));
    }

    public static String getInfoForTracker(ProductItem item) {
        return item.getName() + " / " + item.getEan();
    }

    public static List<OrderItem> all() {
        return new Select().from(OrderItem.class).execute();
    }

    /**
     * Maximum number of name characters kept by getOrderItemInfo.
     */
    private static final int MAX_NAME_LENGHT = 35;

    /**
     * Matches either the English constant text stored by the setters or the text of the given
     * string resource in the current locale, so rows holding either form are recognized; a null
     * value matches neither.
     */
    private boolean isOneOf(Context context, String value, String englishEnumValue, int valueResId) {
        return englishEnumValue.equals(value)
                || context.getString(valueResId).equals(value);
    }

    /**
     * Two items are equal only when both EANs are non-null and equal; every other field, including
     * the database id, is ignored, and an item whose EAN is null equals no item.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        boolean isEqual = false;

        if (o instanceof OrderItem) {
            final OrderItem other = (OrderItem) o;
            if ((ean != null) && (other.getEan() != null)
                    && ean.equals(other.getEan())) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * Derived from the EAN alone so that it agrees with equals: an EAN with hash h gives 31 + h,
     * and every item with a null EAN hashes to 31.
     */
    @Override
    public int hashCode() {
        int hash = 31;
        hash += (ean != null ? ean.hashCode() : 0);
        return hash;
    }

    public Address getAddress() {
        return address;
    }

    public int getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getCylinder() {
        return cylinder;
    }

    public String getDiopter() {
        return diopter;
    }

    @Override
    public String getEan() {
        return ean;
    }

    /**
     * Prefers the EAN, falls back to the material number, and returns an empty string rather than
     * null when both are empty.
     */
    public String getEanOrMaterialNumber() {
        if (!TextUtils.isEmpty(ean)) {
            return ean;
        }
        if (!TextUtils.isEmpty(materialNr)) {
            return materialNr;
        }
        return "";
    }

    /**
     * Null or unrecognized stored text yields UNDEFINED rather than an exception; the same scheme
     * is used for patient type, sterility and therapy below.
     */
    public EyeSide getEye(final Context context) {
        final EyeSide result;
        if (isOneOf(context, eye, "LEFT", R.string.eye_left)) {
            result = EyeSide.LEFT;
        } else if (isOneOf(context, eye, "RIGHT", R.string.eye_right)) {
            result = EyeSide.RIGHT;
        } else {
            result = EyeSide.UNDEFINED;
        }
        return result;
    }

    @Override
    public String getMaterialNr() {
        return materialNr;
    }

    /**
     * The stored int is used directly as an array index, so any value outside 0 to
     * Module.values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public Module getModule() {
        return Module.values()[module];
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back from the sanitized name to the EAN to the serial, and returns an empty string
     * when all three are empty; unlike getOrderItemInfo, it does not truncate the name.
     */
    public String getNameOrEanOrSerial() {
        if (!TextUtils.isEmpty(name)) {
            return NameSanitizer.sanitize(name);
        }
        if (!TextUtils.isEmpty(ean)) {
            return ean;
        }
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        } else {
            return "";
        }
    }

    public long getOperationDate() {
        return operationDate;
    }

    public Order getOrder() {
        return order;
    }

    public long getPassedDate() {
        return passedDate;
    }

    public String getPatientName() {
        return patientName;
    }

    public PatientType getPatientType(final Context context) {
        final PatientType result;

        if (isOneOf(context, patientType, "PRIVATE", R.string.patient_type_private)) {
            result = PatientType.PRIVATE;
        } else if (isOneOf(context, patientType, "PUBLIC", R.string.patient_type_public)) {
            result = PatientType.PUBLIC;
        } else {
            result = PatientType.UNDEFINED;
        }

        return result;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public String getProductAvailabilityPayload() {
        return productAvailabilityPayload;
    }

    public String getRemoteItemId() {
        return remoteItemId;
    }

    public String getSerial() {
        return serial;
    }

    public String getSpherical() {
        return spherical;
    }

    public Sterility getSterility(final Context context) {
        final Sterility result;
        if (isOneOf(context, sterility, "STERILE", R.string.sterile)) {
            result = Sterility.STERILE;
        } else if (isOneOf(context, sterility, "UNSTERILE", R.string.unsterile)) {
            result = Sterility.UNSTERILE;
        } else {
            result = Sterility.UNDEFINED;
        }
        return result;
    }

    public TherapyType getTherapy(final Context context) {
        final TherapyType result;

        if (isOneOf(context, therapy, "AMBULANT", R.string.therapy_ambulant)) {
            result = TherapyType.AMBULANT;
        } else if (isOneOf(context, therapy, "STATIONARY", R.string.therapy_stationary)) {
            result = TherapyType.STATIONARY;
        } else {
            result = TherapyType.UNDEFINED;
        }

        return result;
    }

    /**
     * True when a spherical or diopter value is set or the module is ORDER; because it calls
     * getModule, it carries the same index requirement.
     */
    @Deprecated
    public boolean isLensType() {
        return !TextUtils.isEmpty(getSpherical()) ||
                !TextUtils.isEmpty(getDiopter()) ||
                getModule() == Module.ORDER;
    }

    /**
     * Zero means no date; only a date strictly earlier than the current system time counts as
     * expired.
     */
    public boolean isProductExpired() {
        return passedDate > 0 && (passedDate < System.currentTimeMillis());
    }

    public boolean isReplacement() {
        return replacement;
    }

    public boolean isUnsupportedProduct() {
        return unsupportedProduct;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCylinder(String cylinder) {
        this.cylinder = cylinder;
    }

    public void setDiopter(String diopter) {
        this.diopter = diopter;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    /**
     * Stores the constant's name, which isOneOf later matches as the English form; a null argument
     * throws NullPointerException.
     */
    public void setEye(EyeSide eye) {
        this.eye = eye.name();
    }

    public void setMaterialNr(String materialNr) {
        this.materialNr = materialNr;
    }

    /**
     * Stores getValue(), which getModule later uses as an index into Module.values().
     */
    public void setModule(Module module) {
        this.module = module.getValue();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationDate(long operationDate) {
        this.operationDate = operationDate;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPassedDate(long passedDate) {
        this.passedDate = passedDate;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientType(PatientType patientType) {
        this.patientType = patientType.name();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProductAvailabilityPayload(String productAvailabilityPayload) {
        this.productAvailabilityPayload = productAvailabilityPayload;
    }

    public void setRemoteItemId(String remoteItemId) {
        this.remoteItemId = remoteItemId;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSpherical(String spherical) {
        this.spherical = spherical;
    }

    public void setSterility(Sterility sterility) {
        this.sterility = sterility.name();
    }

    public void setTherapy(TherapyType therapy) {
        this.therapy = therapy.name();
    }

    public void setUnsupportedProduct(boolean unsupportedProduct) {
        this.unsupportedProduct = unsupportedProduct;
    }

    @Override
    public String toString() {
        return "OrderItem{" +
                "serial='" + serial + '\'' +
                ", replacement=" + replacement +
                ", amount=" + amount +
                ", patientName='" + patientName + '\'' +
                ", patientType='" + patientType + '\'' +
                ", eye='" + eye + '\'' +
                ", therapy='" + therapy + '\'' +
                ", sterility='" + sterility + '\'' +
                ", address=" + address +
                ", operationDate=" + operationDate +
                ", comment='" + comment + '\'' +
                ", ean='" + ean + '\'' +
                ", materialNr='" + materialNr + '\'' +
                ", name='" + name + '\'' +
                ", remoteItemId='" + remoteItemId + '\'' +
                ", unsupportedProduct=" + unsupportedProduct +
                '}';
    }

    /**
     * Writes fields in a fixed order with no field markers. writeChars emits two bytes per
     * character with no length or terminator, and null strings are skipped entirely, so the byte
     * layout depends on which fields are set. The address delegates to its own writeValuesTo; the
     * order, the availability payload and the unsupported-product flag are not written.
     */
    public void writeValuesTo(ObjectOutputStream s) throws IOException {
        if (serial != null) {
            s.writeChars(serial);
        }
        s.writeLong(passedDate);
        s.writeBoolean(replacement);
        s.writeInt(amount);
        if (patientName != null) {
            s.writeChars(patientName);
        }
        if (patientType != null) {
            s.writeChars(patientType);
        }
        if (eye != null) {
            s.writeChars(eye);
        }
        if (therapy != null) {
            s.writeChars(therapy);
        }
        if (sterility != null) {
            s.writeChars(sterility);
        }
        if (address != null) {
            address.writeValuesTo(s);
        }
        s.writeLong(operationDate);
        if (comment != null) {
            s.writeChars(comment);
        }
        s.writeInt(module);
        s.writeInt(position);
        if (ean != null) {
            s.writeChars(ean);
        }
        if (materialNr != null) {
            s.writeChars(materialNr);
        }
        if (name != null) {
            s.writeChars(name);
        }
        if (diopter != null) {
            s.writeChars(diopter);
        }
        if (cylinder != null) {
            s.writeChars(cylinder);
        }
        if (spherical != null) {
            s.writeChars(spherical);
        }
        if (remoteItemId != null) {
            s.writeChars(remoteItemId);
        }
        // The unpersisted search flag is written last.
        s.writeBoolean(mIsSearchSpherical);
    }
}
