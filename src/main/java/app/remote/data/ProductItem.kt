package app.remote.data

import m8.b_2
import java.util.Date

/**
 * lastModified is a java.util.Date, so copy() shares the same mutable instance with the original.
 */
data class ProductItem(
    @field:b_2(value = "material_nr")
    var materialNr: String,
    @field:b_2(value = "ean")
    var ean: String,
    @field:b_2(value = "name")
    var name: String,
    @field:b_2(value = "group")
    var group: String,
    @field:b_2(value = "type")
    var type: String,
    @field:b_2(value = "last_modified")
    var lastModified: Date,
    @field:b_2(value = "status")
    var status: String,
    @field:b_2(value = "attributes")
    var attributes: List<Attribute>
)
