/*
 * Gson-mapped record of a consumed item: its serial number plus expired, replace and sterile
 * flags.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class ConsumptionInformation(
        @SerializedName("Expired") val expired: Boolean,
        @SerializedName("Replace") val replace: Boolean,
        @SerializedName("SerialNumber") val serialNumber: String,
        @SerializedName("Sterile") val sterile: Boolean
)
