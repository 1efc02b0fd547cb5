/*
 * Downloads a document over a chosen network and extracts the text of named XML-like tags, using
 * one regular expression per name. loadProperties makes the request and does the matching, and
 * loadProperty wraps it for a single name, returning null when that tag is missing or loading
 * fails. A ConnectException is logged at debug level and any other IOException at error level, and
 * both produce an empty map.
 */
package app.network3

import android.net.Network
import logging.Logger
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.util.LinkedHashMap

object PropertyLoader {
    fun loadProperty(
        url: URL,
        logger: Logger,
        propertyName: String,
        network: Network,
        userAgent: String
    ): String? {
        return loadProperties(
            url,
            logger,
            listOf(propertyName),
            network,
            userAgent
        )[propertyName]
    }

    fun loadProperties(
        url: URL,
        logger: Logger,
        propertyNames: List<String>,
        network: Network,
        userAgent: String
    ): Map<String, String> {
        try {
            logger.debug(
                    "PropertyLoader (" + propertyNames + ")",
                    "loading " + propertyNames + " from " + url
                )

            // LinkedHashMap keeps the order of propertyNames; a name without a match gets no
            // entry, and a name listed twice is written again with the same value.
            val result = LinkedHashMap<String, String>()
            val connection = network.openConnection(url)
            connection.connectTimeout = 5000
            // An empty userAgent sets no User-Agent header, so the connection sends its default.
            userAgent.ifEmpty { null }?.let { connection.setRequestProperty("User-Agent", it) }
            // A null stream ends the call with the map, which is still empty.
            val stream = connection.getInputStream() ?: return result

            stream.use { s ->
                val buf = s.readBytes()
                // Decodes the bytes with the platform default charset.
                val rawXml = String(buf)

                for (propertyName in propertyNames) {
                    // propertyName goes into the pattern unescaped, so regex metacharacters in it
                    // change the match. The lazy .*? does not cross a newline. With
                    // "<a>1</a><a>2</a>" on one line, the value is "1".
                    val pattern = Regex(
                        "<$propertyName>(.*?)</$propertyName>",
                        RegexOption.IGNORE_CASE
                    )
                    val matcher = pattern.find(rawXml)
                    if (matcher != null) {
                        val value = matcher.groupValues.getOrNull(1)
                        if (value != null) {
                            result[propertyName] = value
                        }
                    }
                }

                return result
            }
        } catch (e: ConnectException) {
            logger.debug(
                "PropertyLoader (" + propertyNames + ")",
                "Error while loading " + propertyNames + " from " + url + ": " + e.message
            )
        } catch (e: IOException) {
            logger.error(
                "PropertyLoader (" + propertyNames + ")",
                "Error while loading " + propertyNames + " from " + url,
                e
            )
        }
        return emptyMap()
    }
}
