/*
 * Request body listing orders, each serialized under the key "ordernumber".
 */
package app.account

import com.google.gson.annotations.SerializedName

data class OrderDetailsRequest(
        val orders: List<Order>
){
    data class Order(@SerializedName("ordernumber") val orderNumber: String)

}
