/*
 * Retrofit description of the commerce endpoints for the catalogue, basket, orders and addresses.
 * Each suspend function performs one HTTP call when awaited. Under Retrofit's coroutine support, a
 * non-2xx answer throws HttpException. Functions without a return type discard the response body.
 */
package db

import app.account.LineItem
import app.account.MDBasketResponse
import app.account.MDLineItemResponse
import app.account.MDOrderHistoryResponse
import app.account.MDOrderRequest
import app.account.MDOrderResponse
import app.account.MDProductAvailabilityResponse
import app.account.ProductItem
import app.account.RemoteAddressList
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Commerce API (base URL R.string.med_commerce_base_url) for Melledor ID users. Dates are
 * yyyy-MM-dd ([MedCommerceClient.dateFormat]).
 */
interface MedCommerceApi {

    /** Catalogue changes since the date, streamed: {"Products": [...], "ErrorCode", ...}. */
    @Streaming
    @GET("api/v1/products")
    suspend fun getProductsModifiedSince(@Query("modifiedSince") modifiedSince: String): ResponseBody

    @GET("api/v1/products/{productId}")
    suspend fun getProductDetails(
        @Path("productId") productId: String,
        @Query("channel") channel: String
    ): ProductItem

    /**
     * productCode fills the {productId} path segment and channelSiteName the channel query
     * parameter.
     */
    @GET("api/v1/products/{productId}/availability")
    suspend fun fetchProductAvailability(
        @Path("productId") productCode: String,
        @Query("channel") channelSiteName: String,
        @Query("quantity") quantity: Int
    ): MDProductAvailabilityResponse

    @GET("api/v1/basket")
    suspend fun getBasket(): MDBasketResponse

    @POST("api/v1/basket/line-items")
    suspend fun addLineItem(@Body lineItem: LineItem): MDLineItemResponse

    /**
     * Retrofit rejects a null path value when the call is made, so lineItemId must be set even
     * though the type allows null.
     */
    @PUT("api/v1/basket/line-items/{lineItemId}")
    suspend fun updateLineItem(@Path("lineItemId") lineItemId: String?, @Body lineItem: LineItem)

    @DELETE("api/v1/basket/line-items/{lineItemId}")
    suspend fun deleteLineItem(@Path("lineItemId") lineItemId: String)

    /**
     * Clears the whole basket in one call, with no ids.
     */
    @DELETE("api/v1/basket/line-items")
    suspend fun deleteAllLineItems()

    @POST("api/v1/orders")
    suspend fun sendOrder(@Body request: MDOrderRequest): MDOrderResponse

    /**
     * Both bounds are date strings; the orders come back wrapped in MDOrderHistoryResponse.
     */
    @GET("api/v1/orders")
    suspend fun getOrderHistory(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): MDOrderHistoryResponse

    /**
     * orderNumber fills the {orderId} path segment.
     */
    @GET("api/v1/orders/{orderId}")
    suspend fun getOrderDetails(@Path("orderId") orderNumber: String): MDOrderHistoryResponse.Order

    @GET("api/v1/addresses")
    suspend fun fetchRemoteAddressList(): RemoteAddressList
}
