/*
 * Sets up the base client for secure connections on port 443 with a 30 second timeout. It also
 * gives the UPnP device type URNs used to spot matching devices. The user agent comes from the
 * shared FritzBoxClient when one exists.
 */
package de.zalriza.android.one.repository

import boxclient.FritzBoxClientHolder
import client.BaseClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import logging.Logger as LoggingCallback

class BoxFinder : BaseClient() {
    override fun userAgent(): String {
        // If the holder throws IllegalStateException because it has no client yet, a warning is
        // logged and the base class user agent is used.
        return try {
            FritzBoxClientHolder.instance.userAgent()
        } catch (exc: IllegalStateException) {
            Logger.warning("BoxFinder", "FritzBoxClient not initialized, using default user agent")
            super.userAgent()
        }
    }

    /**
     * 30000 ms, so 30 seconds.
     */
    override fun timeoutMillis(): Long {
        return 30000L
    }

    override fun port(): Int {
        return 443
    }

    override fun secure(): Boolean {
        return true
    }

    override fun logger(): LoggingCallback {
        return LoggingCallbackFactory.createCallback("BoxFinder FritzBoxClient")
    }

    companion object {
        private val deviceTypes: Array<String> = arrayOf(
            "urn:dslforum-org:device:InternetGatewayDevice:1",
            "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
            "urn:schemas-upnp-org:device:telbevia:1",
        )

        /**
         * Exposed as a static method to Java callers. It returns the shared array itself rather
         * than a copy.
         */
        @JvmStatic
        fun getDeviceTypes(): Array<String> {
            return deviceTypes
        }
    }
}
