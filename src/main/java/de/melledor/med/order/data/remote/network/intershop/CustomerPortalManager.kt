/*
 * Builds a Retrofit client for the customer portal and shares one instance of it.
 * Provider.getInstance reads the server, credentials and token from SecuredStorage, then either
 * reuses the cached manager or constructs a new one. Construction builds api at once. Its OkHttp
 * client sets the headers on every request through headerInterceptor and hands the manager itself
 * to CustomerPortalAuthenticator. Gson decodes the responses, and DateDeserializer parses Date
 * fields against one shared format. authenticate logs in with the stored credentials and yields
 * only the token string from the reply.
 */
package de.melledor.med.order.data.remote.network.intershop

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.data.local.secure.SecuredStorage
import http.HttpClientFactory
import io.reactivex.schedulers.Schedulers
import app.remote.data.AuthResponse
import okhttp3.Interceptor
import portal.CustomerPortalApi
import portal.CustomerPortalAuthenticator
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.ParseException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CustomerPortalManager(
    val context: Context,
    val baseUrl: String,
    val username: String?,
    val password: String?,
    var token: String?,
) {
    private val headerInterceptor by lazy {
        // The lambda reads the token property on each request, so a new token assigned to this
        // manager affects every later call. A null token sends the literal fallback value rather
        // than omitting the header.
        Interceptor { chain: Interceptor.Chain ->
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .header("Authorization", value = "Basic <BASIC_AUTH_CREDENTIALS>")
                .header("authentication-token", value = token ?: "wrong-token")

            chain.proceed(requestBuilder.build())
        }
    }

    class DateDeserializer : JsonDeserializer<Date?> {

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date {
            try {
                // SimpleDateFormat keeps mutable parse state, so the one shared instance is locked
                // for each parse. A string that does not match becomes a JsonParseException naming
                // the expected pattern.
                return synchronized(serverDateFormat) { serverDateFormat.parse(json!!.asString) }!!

            } catch (e: ParseException) {
                throw JsonParseException(
                    "Not parsable date: [$json]. Supported formats: ${serverDateFormat.toPattern()}", e
                )
            }
        }
    }

    val api: CustomerPortalApi = run {
        val client = HttpClientFactory.newBuilder().apply {
            addInterceptor(headerInterceptor)
            // The authenticator receives this manager itself, the same instance whose token the
            // interceptor reads.
            authenticator(CustomerPortalAuthenticator(this@CustomerPortalManager))
        }.build()

        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, DateDeserializer())
        val gson = gsonBuilder.create()

        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended; for
        // example, host/api becomes host/api/.
        val baseUrl = if (baseUrl.endsWith("/") == true) {
            baseUrl
        } else {
            "$baseUrl/"
        }

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(CustomerPortalApi::class.java)
    }

    /**
     * Precondition: username and password are non-null. Provider builds token-based instances with
     * both null, and on those the !! throws before any request is made.
     */
    fun authenticate() = api.login(
        username!!,
        password!!,
        DeviceUtils.getDeviceId(context),
        "Basic <BASIC_AUTH_CREDENTIALS>"
    ).map { authResponse: AuthResponse -> authResponse.token }

    object Provider {

        // Reuses the cached manager while server, credentials and token are unchanged.
        @JvmStatic
        fun getInstance(context: Context): CustomerPortalManager {
            val securedStorage = SecuredStorage(context)
            val catalogServer =
                securedStorage.state.decrypt("key_server_portal")!!
            val username: String? = securedStorage.state.decrypt("key_login_portal")
            val password: String? = securedStorage.state.decrypt("key_password_portal")
            val token = securedStorage.encryptedPrefs.prefs.getString(
                "key_token_portal",
                null
            )
            val prevInstance = instance

            return if (prevInstance != null && TextUtils.equals(prevInstance.baseUrl, catalogServer)
                && TextUtils.equals(prevInstance.username, username)
                && TextUtils.equals(prevInstance.password, password)
                && TextUtils.equals(prevInstance.token, token)
            ) {
                prevInstance
            } else {
                // A blank token, such as only whitespace, counts as absent, so the credential
                // branch is taken; otherwise the token wins and the credentials are dropped. Only
                // the application context is stored, because the instance is kept in a static
                // field.
                val newInstance = if (!token.isNullOrBlank()) {
                    CustomerPortalManager(
                        context.applicationContext, catalogServer,
                        null, null, token
                    )
                } else {
                    CustomerPortalManager(
                        context.applicationContext, catalogServer,
                        username, password, null
                    )
                }

                instance = newInstance

                newInstance
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: CustomerPortalManager? = null

        @SuppressLint("SimpleDateFormat")
        @JvmField
        val dayFormat: SimpleDateFormat = SimpleDateFormat("yyyy_MM_dd")

        /**
         * Locale.US keeps day and month names parsing as English whatever the device locale; "HH"
         * is the 24-hour field.
         */
        private val serverDateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US)
    }
}
