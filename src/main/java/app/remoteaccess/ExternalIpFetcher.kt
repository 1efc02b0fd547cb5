package app.remoteaccess

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * Asks a web service for this device's external IP address, for a box that names none. The
 * service's address is the system property "externalip.url" (none by default: the check then
 * fails with an IOException, as it does without internet).
 */
class ExternalIpFetcher : Callable<String> {

    @Throws(IOException::class)
    override fun call(): String {
        val url = System.getProperty("externalip.url")?.takeIf { it.isNotBlank() }
            ?: throw IOException("no external IP service configured")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("external IP service answered ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }.trim()
        } finally {
            connection.disconnect()
        }
    }
}
