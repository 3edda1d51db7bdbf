/*
 * Gson-mapped name and value pair, used in ProductItem attribute lists.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

data class Attribute(
    @field:SerializedName(value = "name")
    var name: String,
    @field:SerializedName(value = "value")
    var value: String
)
