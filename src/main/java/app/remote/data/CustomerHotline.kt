/*
 * Gson-mapped hotline entry; @JvmField exposes name and phone as plain Java fields with no
 * getters.
 */
package app.remote.data

import com.google.gson.annotations.SerializedName

data class CustomerHotline(
    @field:SerializedName(value = "name")
    @JvmField var name: String,
    @field:SerializedName(value = "phone")
    @JvmField var phone: String,
)
