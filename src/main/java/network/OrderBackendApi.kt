/*
 * Declares the order backend's Retrofit endpoints: QR-code login and its request, countries,
 * recipient group, user settings, legal pages, channel map, customer data, version check, logout,
 * and the upload of attachments, orders, inventories and problem reports. Suspend methods return
 * the parsed body or throw when the call fails. Single and Completable methods send nothing until
 * they are subscribed and report failure through onError.
 */
package network

import app.account.UploadAttachmentsRequest
import app.account.UserSettingsResponse
import app.remote.data.ChannelIdPair
import app.remote.data.CountryListResponse
import app.remote.data.LoginResponse
import app.remote.data.ProblemReportRequest
import app.remote.data.RecipientGroup2
import app.remote.data.RemoteCustomerData
import app.remote.data.TokenAuthResponse
import app.remote.data.VersionResponse
import de.melledor.med.mobilescanner.http.order_inventory_post.InventoryPostRequest
import de.melledor.med.mobilescanner.http.order_inventory_post.OrderPostRequest
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Order backend (base URL R.string.cfg_server). Login paths contain "auth", so a 401 on them is
 * not answered with a re-login by DefaultPortalTokenAuthenticator.
 */
interface OrderBackendApi {

    @GET("api/v1/countries")
    suspend fun getCountries(@Query("client_pass") clientPass: String): CountryListResponse

    /** Body: the QR-code JSON with device_uuid and device_name. */
    @POST("api/v1/auth/login")
    suspend fun login(@Body body: RequestBody): LoginResponse

    /** Same body as [login]; used blocking by the authenticator. */
    @POST("api/v1/auth/qr-code")
    fun authenticateWithQrCode(@Body body: RequestBody): Single<TokenAuthResponse>

    /**
     * Form-encoded, so each argument becomes one field of the request body; returning Unit, the
     * call either succeeds or throws.
     */
    @FormUrlEncoded
    @POST("api/v1/qr-code-requests")
    suspend fun requestQrCode(
        @Field("pcc") pcc: String,
        @Field("client_id") clientId: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("scope") scope: String,
        @Field("response_type") responseType: String,
        @Field("echo") echo: String,
        @Field("device_id") deviceId: String,
        @Field("device_name") deviceName: String
    )

    /**
     * The channel name is sent in the query string, e.g. api/v1/recipient-group?channel=<name>.
     */
    @GET("api/v1/recipient-group")
    suspend fun fetchRecipientGroup(@Query("channel") channelName: String): RecipientGroup2

    @GET("api/v1/user-settings")
    suspend fun fetchUserSettings(): UserSettingsResponse

    /** A full URL of a privacy policy or legal notice page; the body is HTML. */
    @GET
    suspend fun fetchLegalInfo(@Url url: String): ResponseBody

    /**
     * The response is a JSON array, parsed into a list.
     */
    @GET("api/v1/channel-id-map")
    suspend fun fetchChannelIdMap(): List<ChannelIdPair>

    @GET("api/v1/customer-data")
    suspend fun fetchCustomerData(): RemoteCustomerData

    /**
     * The app version travels as a query parameter, and the Single performs the request once per
     * subscription.
     */
    @GET("api/v1/version")
    fun checkVersion(@Query("app_version") appVersion: String): Single<VersionResponse>

    /**
     * The Completable completes on a successful status and errors otherwise; any body is ignored.
     */
    @POST("api/v1/logout")
    fun logout(): Completable

    /**
     * Returns the raw body, which the caller must close after reading it.
     */
    @POST("api/v1/attachments")
    fun uploadAttachments(@Body request: UploadAttachmentsRequest): Single<ResponseBody>

    /**
     * Returns Unit: a successful status returns normally, and any failure is thrown.
     */
    @POST("api/v1/orders")
    suspend fun sendOrder(@Body request: OrderPostRequest)

    /**
     * Unlike sendOrder this call is Rx-based, so it runs only when the Completable is subscribed.
     */
    @POST("api/v1/inventories")
    fun sendInventory(@Body request: InventoryPostRequest): Completable

    @POST("api/v1/problem-reports")
    suspend fun sendProblemReport(@Body request: ProblemReportRequest)
}
