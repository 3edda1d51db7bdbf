/*
 * Builds the Retrofit OrderBackendApi once, in the constructor, and exposes it together with a
 * mutable channel site name. The constructor loads the current customer with a blocking call, then
 * builds an OkHttp client whose AuthInterceptor and DefaultPortalTokenAuthenticator both hold this
 * instance. It then sets a slash-terminated base URL from resources, RxJava2 calls subscribed on
 * the io scheduler, and a default Gson converter.
 */
package network

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.network.order_backend.DefaultPortalTokenAuthenticator
import de.melledor.med.order.googleplay.R

import http.HttpClientFactory
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OrderBackendClient(
    context: Context,
    customerLocalSource: CustomerLocalSource,
    storage: SecuredStorage
) {
    val api: OrderBackendApi
    /**
     * AuthInterceptor reads this field on every request, so changing it alters the entity header
     * of later calls.
     */
    var channelSiteName: String?

    init {
        val appContext = context.applicationContext
        val secureStorage = SecuredStorage(appContext)
        // Runs on the constructing thread and blocks it until the customer is loaded.
        val repositoryGet: Customer? = customerLocalSource.getCurrentBlocking()
        // With no current customer, or no site name, this starts as an empty string, which the
        // interceptor skips.
        channelSiteName = repositoryGet?.channelSiteName ?: ""
        val rippleBuilder = HttpClientFactory.newBuilder()
        // channelSiteName is already assigned here, but api is not yet.
        rippleBuilder.addInterceptor(AuthInterceptor(secureStorage, this))
        rippleBuilder.authenticator(DefaultPortalTokenAuthenticator(secureStorage, this))
        var baseUrl = context.getString(R.string.cfg_server)
        // Retrofit rejects a base URL without a trailing slash, so a value like host/api becomes
        // host/api/.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        val scheduler: Scheduler? = Schedulers.io()
        if (scheduler == null) {
            throw NullPointerException("scheduler == null")
        }
        // With createWithScheduler, returned observables subscribe on the io scheduler unless the
        // caller says otherwise.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
        val gson: Gson = GsonBuilder().create()
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(rippleBuilder.build())
        api = builder.build().create(OrderBackendApi::class.java)
    }
}
