/*
 * Product catalog entry mapped by Gson, with a list of name/value attributes that carries extra
 * properties.
 */
package app.account

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * LastModified is decoded as a Date by Gson's date handling, so an unparseable string makes
 * deserialization fail.
 */
data class ProductItem(
        @SerializedName("EAN") var ean: String,
        @SerializedName("LastModified") var lastModified: Date,
        @SerializedName("Name") var name: String,
        @SerializedName("ProductGroup") var productGroup: String,
        @SerializedName("ProductId") var productId: String,
        @SerializedName("Status") var status: String,
        @SerializedName("Type") var type: String,
        @SerializedName("Attributes") var attributes: List<Attribute>
)
