/*
 * Request body asking for one customer's orders between a start date and an end date, all sent as
 * strings.
 */
package app.account

import com.google.gson.annotations.SerializedName

data class OrderHistoryRequest (
        @SerializedName("customer_id") val customerId: String,
        @SerializedName("start_date") val startDate: String,
        @SerializedName("end_date") val endDate: String
        )
