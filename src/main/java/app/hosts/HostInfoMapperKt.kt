/*
 * Wraps a Host in an anonymous LabelSource whose label is the host's IP address.
 */
package app.hosts

import de.zalriza.efa.api.models.homenetwork.Host
import textsource.LabelSource

fun Host.toHostInfo(): LabelSource {
    return object : LabelSource {
        /**
         * Each value is read once when the object is built, so it stays fixed afterwards.
         */
        private val hostName: String = this@toHostInfo.hostName
        private val ipAddress: String = this@toHostInfo.ipAddress
        private val addressSource: String = this@toHostInfo.addressSource
        private val leaseTimeRemaining: Int = this@toHostInfo.leaseTimeRemaining
        private val interfaceType: String? = this@toHostInfo.interfaceType
        private val active: Boolean = this@toHostInfo.isActive
        override fun getLabel(): String = ipAddress
    }
}
