package app.account

import app.remote.data.Address2
import app.remote.data.PortalCredentials
import app.remote.data.RecipientGroup2
import com.google.gson.annotations.SerializedName

/**
 *  Api Response for the user settings endpoint
 *
 *  @property appMode the app mode the user will be placed in
 *  @property customer customer information like customer number, device number, address and additional recipients
 */
data class UserSettingsResponse(
    @SerializedName("app_mode") val appMode: Int,
    @SerializedName("menu_option") val menuOption: Int,
    @SerializedName("customer") val customer: CustomerInfo,
    @SerializedName("recipient_group") val recipientGroup: RecipientGroup2,
    @SerializedName("portal_credentials") val portalCredentials: PortalCredentials?

) {
    /**
     * Contains additional user information such as customer number and device number
     * */
    data class CustomerInfo(
        @SerializedName("customer_number") val customerNumber: String,
        @SerializedName("device_number") val deviceNumber: String,
        @SerializedName("storage_location") val storageLocation: String?,
        @SerializedName("address") val address: Address2,
        @SerializedName("additional_recipients") val recipients: List<String>
    )
}
