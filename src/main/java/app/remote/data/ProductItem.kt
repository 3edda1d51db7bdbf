/*
 * Gson-mapped product record whose snake_case JSON keys such as material_nr map onto camelCase
 * properties.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * lastModified is parsed by Gson's date handling, so the accepted format follows the Gson instance
 * in use.
 */
data class ProductItem(
    @field:SerializedName(value = "material_nr")
    var materialNr: String,
    @field:SerializedName(value = "ean")
    var ean: String,
    @field:SerializedName(value = "name")
    var name: String,
    @field:SerializedName(value = "group")
    var group: String,
    @field:SerializedName(value = "type")
    var type: String,
    @field:SerializedName(value = "last_modified")
    var lastModified: Date,
    @field:SerializedName(value = "status")
    var status: String,
    @field:SerializedName(value = "attributes")
    var attributes: List<Attribute>
)
