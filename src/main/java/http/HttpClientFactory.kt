package http

import okhttp3.OkHttpClient

/**
 * Source of the OkHttp builders of all API clients. The builders derive from one shared client, so
 * the clients share its connection pool and dispatcher.
 */
object HttpClientFactory {

    private val sharedClient: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun newBuilder(): OkHttpClient.Builder = sharedClient.newBuilder()
}
