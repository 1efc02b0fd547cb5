/*
 * Tests whether a given network actually reaches the internet by sending one HTTP request over
 * that network and accepting only a 204 answer with an empty body. Any IOException is logged as a
 * warning and, like every other answer, yields false.
 */
package app.network3

import android.net.Network
import logging.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ConnectivityChecker {
    @JvmStatic
    fun hasInternetConnection(
        network: Network,
        logging: Logger
    ): Boolean {
        try {
            val urlc = network.openConnection(
                    URL(
                        "http",
                        "clients3.google.com",
                        "/generate_204"
                    )
                ) as HttpURLConnection
            try {
                urlc.setRequestProperty("User-Agent", "Android")
                urlc.setRequestProperty("Connection", "close")
                // With 5 s for connecting and 5 s for reading, the call blocks the calling thread
                // until an answer arrives or a timeout ends it.
                urlc.connectTimeout = 5 * 1000 // 5 seconds
                urlc.readTimeout = 5 * 1000 // 5 seconds
                urlc.useCaches = false // No caching
                // A redirect answer such as 302 is returned as it is instead of being followed, so
                // it fails the check below.
                urlc.instanceFollowRedirects = false // No redirect
                urlc.connect()

                return (urlc.responseCode == HttpURLConnection.HTTP_NO_CONTENT && urlc.contentLength == 0)
            } finally {
                urlc.disconnect()
            }
        } catch (e: IOException) {
            logging.warn("NetworkUtils", "No internet connection!")
        }
        return false
    }
}
