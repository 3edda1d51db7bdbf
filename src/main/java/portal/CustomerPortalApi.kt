/*
 * Declares the customer portal's Retrofit endpoints: form login, the streamed catalogue download,
 * customer addresses, sending orders, and reading order details and history.
 */
package portal

import app.account.OrderDetailsRequest
import app.account.OrderDetailsResponse
import app.account.OrderHistoryRequest
import app.account.OrderHistoryResponse
import app.remote.data.AuthResponse
import app.remote.data.PortalOrderResponse
import app.remote.data.RemoteCustomerData
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Customer portal (base URL stored under key_server_portal), built by CustomerPortalManager.
 * Dates are yyyy_MM_dd (CustomerPortalManager.dayFormat).
 */
interface CustomerPortalApi {

    /**
     * The caller supplies the Authorization header on each login. Because the URL contains
     * "login", CustomerPortalAuthenticator answers a 401 here with null instead of logging in
     * again.
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("device_uuid") deviceUUID: String,
        @Header("Authorization") authorization: String
    ): Single<AuthResponse>

    /** Catalogue changes since the date, streamed: {"products": [...], "errorcode", ...}. */
    @Streaming
    @GET("api/v1/products")
    suspend fun getProductsModifiedSince(@Query("modified_since") modifiedSince: String): ResponseBody

    /**
     * Parses into RemoteCustomerData, the same type the order backend's customer-data call
     * returns.
     */
    @GET("api/v1/customer/addresses")
    suspend fun fetchCustomerAddresses(): RemoteCustomerData

    /** Body: the order JSON built by SendOrderRepositoryImpl. */
    @POST("api/v1/orders")
    suspend fun sendOrder(@Body body: RequestBody): PortalOrderResponse

    /**
     * Details and history are POSTs with a JSON request body, not GETs with query parameters.
     */
    @POST("api/v1/orders/details")
    suspend fun getOrderDetails(@Body request: OrderDetailsRequest): OrderDetailsResponse

    @POST("api/v1/orders/history")
    suspend fun getOrderHistory(@Body request: OrderHistoryRequest): OrderHistoryResponse
}
