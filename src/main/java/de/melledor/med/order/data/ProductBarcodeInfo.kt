/*
 * Holds the values read from a product barcode, optionally linked to a stored ProductItem, and is
 * Serializable so it can be passed as a whole. The raw date text is parsed on every read of
 * dateMillis with the yyMMdd formatter. Equality and hashing rest only on ean and serial.
 */
package de.melledor.med.order.data

import android.text.TextUtils
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import de.melledor.med.order.data.local.db_entities.ProductItem
import java.io.Serializable

class ProductBarcodeInfo(
    private val productItem: ProductItem?,
    val ean: String?,
    val name: String?,
    private val date: String?,
    val serial: String?,
    val materialNr: String?
) : Serializable {

    val dateMillis: Long
        get() {
            // Null, empty or unparsable date text yields 0; for example, "991331" fails on month
            // 13 and gives 0.
            return if (!TextUtils.isEmpty(date)) {
                try {
                    DATE_FORMATTER.parseMillis(date!!)
                } catch (e: Exception) {
                    0
                }
            } else {
                0
            }
        }

    fun hasProductItem() = productItem != null

    override fun toString(): String {
        return "ProductBarcodeInfo{" +
            "productItem=" + productItem +
            ", ean='" + ean + '\'' +
            ", name='" + name + '\'' +
            ", date='" + date + '\'' +
            ", serial='" + serial + '\'' +
            ", materialNr='" + materialNr + '\'' +
            '}'
    }

    /**
     * Two infos with the same ean and serial are equal even when name, date, materialNr or
     * productItem differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ProductBarcodeInfo?

        if (ean != that!!.ean) return false
        return if (serial != null) serial == that.serial else that.serial == null
    }

    override fun hashCode(): Int {
        // Combines the same two fields as equals, so equal objects get equal hash codes.
        var result = ean?.hashCode() ?: 0
        result = 31 * result + (serial?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val DATE_FORMATTER: DateTimeFormatter =
            DateTimeFormat.forPattern("yyMMdd")
    }
}
