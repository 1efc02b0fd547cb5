/*
 * Declares suspending calls that read a device's settings and switch its WAN access.
 */
package de.zalriza.android.branolia.core.domain

interface WanAccessService: DomainObject {

    suspend fun fetchDeviceSettings(macAddressTelbeVia: String, ip: String) : Any

    suspend fun setWanAccessEnabled(macAddressTelbeVia: String, ip: String, isWanAccessToBeEnabled: Boolean): Boolean
}
