/*
 * Gson maps the capitalized "Name" and "Value" JSON keys onto this name/value pair.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class Attribute(
        @SerializedName("Name") var name: String,
        @SerializedName("Value") var value: String
)
