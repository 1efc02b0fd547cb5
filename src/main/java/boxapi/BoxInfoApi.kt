/*
 * Tries the primary XML file first and the fallback only when the first fetch yields nothing,
 * parsing each with Simple XML's Persister. Each call builds its own OkHttp client, using one
 * timeout for both connecting and reading. fetch blocks on the request, so callers must stay off
 * the main thread.
 */
package boxapi

import app.boxinfo.JuisBoxInfo
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.simpleframework.xml.core.Persister
import java.util.concurrent.TimeUnit

/**
 * Reads a box's info file over HTTP: jason_boxinfo.xml, or, where the box has none,
 * juis_boxinfo.xml, converted to the same model.
 */
object BoxInfoApi {

    private const val JASON_BOX_INFO = "jason_boxinfo.xml"
    private const val JUIS_BOX_INFO = "juis_boxinfo.xml"

    /**
     * Returns null when the box has neither file or they cannot be read.
     */
    @JvmStatic
    fun fetchBoxInfo(host: String, timeoutMillis: Long, userAgent: String?, logger: Logger?): JasonBoxInfo? {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
        val address = if (host.contains(':') && !host.startsWith("[")) "[$host]" else host
        fetch(client, "http://$address/$JASON_BOX_INFO", userAgent, logger)?.let { xml ->
            return Persister().read(JasonBoxInfo::class.java, xml, false)
        }
        return fetch(client, "http://$address/$JUIS_BOX_INFO", userAgent, logger)?.let { xml ->
            Persister().read(JuisBoxInfo::class.java, xml, false).toJasonBoxInfo(logger)
        }
    }

    private fun fetch(client: OkHttpClient, url: String, userAgent: String?, logger: Logger?): String? {
        val request = Request.Builder().url(url).apply { userAgent?.let { header("User-Agent", it) } }.build()
        // use closes the response on every path, the early return included. Network failures throw
        // out of execute rather than giving null.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                logger?.log("$url: HTTP ${response.code}")
                return null
            }
            // A successful response without a body also gives null, which sends fetchBoxInfo on to
            // the fallback file or to returning null.
            return response.body?.string()
        }
    }
}
