/*
 * Builds the Retrofit implementation of MedCommerceApi once, at construction, and exposes it as
 * api. Each request passes an OkHttp interceptor that attaches a bearer token read from encrypted
 * storage. OkHttp hands 401 responses to the given authenticator. Gson turns response bodies into
 * objects, with Date fields read by a custom deserializer. Rx calls run on the io scheduler.
 */
package db

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.GsonBuilder
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager
import de.melledor.med.order.data.remote.network.melledor_id.MelledorIdTokenAuthenticator
import de.melledor.med.order.googleplay.R
import http.HttpClientFactory
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date

class MedCommerceClient(context: Context, val secureStorage: SecuredStorage, authenticator: MelledorIdTokenAuthenticator) {

    companion object {
        /**
         * Shared formatter for dash-separated year, month and day strings, such as request
         * parameters.
         */
        @SuppressLint("SimpleDateFormat")
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    }

    val api: MedCommerceApi

    init {
        val baseUrl = context.getString(R.string.med_commerce_base_url)
        val client = HttpClientFactory.newBuilder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    val builder = original.newBuilder()
                    // The token is read on every request, so a token replaced in storage is used
                    // without rebuilding the client.
                    val token = secureStorage.encryptedPrefs.getString("access_token_melledor")
                    // Only add the bearer token when the request has no Authorization header yet
                    if (!token.isNullOrBlank() && original.headers.values("Authorization").isEmpty()) {
                        builder.header("Authorization", "Bearer $token")
                    }
                    // With no token the request goes out unchanged, and a 401 answer is then
                    // passed to the authenticator set below.
                    return chain.proceed(builder.build())
                }
            })
            .authenticator(authenticator)
            .build()

        // The custom deserializer handles every Date field in the API's JSON bodies.
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, CustomerPortalManager.DateDeserializer())
            .create()
        // createWithScheduler makes each Rx call subscribe on Schedulers.io(), so callers need no
        // subscribeOn of their own.
        api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(MedCommerceApi::class.java)
    }
}
