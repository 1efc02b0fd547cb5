/*
 * Builds one Retrofit instance on a plain HTTP base URL at port 49000 with the SOAP converter, and
 * hands out service interfaces made from it. close stops the work of the OkHttp client those
 * services share.
 */
package app.staging

import de.zalriza.efa.core.soap.converter.SoapConverterFactory
import logging.Logger
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Reads the descriptions a device offers on the box's TR-064 port (49000), for a search that
 * has not logged in.
 */
internal class SoapServiceClient(host: String, timeoutMillis: Long, userAgent: String, private val logger: Logger?) {

    /**
     * Both timeouts take the same value, and an interceptor adds the given User-Agent header to
     * every request.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()) }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl("http://" + (if (host.contains(':') && !host.startsWith("[")) "[$host]" else host) + ":" + PORT + "/")
        .client(http)
        .addConverterFactory(SoapConverterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun close() {
        http.dispatcher.cancelAll()
        http.connectionPool.evictAll()
    }

    companion object {
        private const val PORT = 49000
    }
}
