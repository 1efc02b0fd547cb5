/*
 * Links the network devices stored by the home network repository to mesh nodes and host items
 * from the API. updateNetworkDevicesFromMeshNode fetches the stored devices for
 * macAddressTelbeVia, matches each one to a mesh node through MeshNodeHelper, copies non-empty
 * mesh fields onto it and saves the whole list back. fromHostItems builds devices from active
 * hosts. findByMacAddress and findSwitchDevice work out which device owns a MAC address or a
 * switch node, and NetworkDeviceInterfaceHelper uses them when it assigns interface owners.
 */
package de.zalriza.android.one.repository.homenetwork.utils

import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.homenetwork.HostItem
import de.zalriza.efa.api.models.homenetwork.MeshNode
import app.mapper.MeshNodeMapper
import app.mapper.NetworkMapper
import mac.vendor.TelbeViaDetector

internal object NetworkDeviceHelper {
    suspend fun updateNetworkDevicesFromMeshNode(
        macAddressTelbeVia: String,
        meshNodes: List<MeshNode>,
    ) {
        val fritzDevices =
            RepositoryProvider.homeNetworkRepository.fetchNetworkDevices(
                macAddressTelbeVia,
            )
        // A device with no matching mesh node is left unchanged but is still saved with the rest.
        fritzDevices.forEach { networkDevice ->
            when (
                val meshNode =
                    MeshNodeHelper.findMeshNode(meshNodes, networkDevice.ipv6Address, networkDevice.aliases)
            ) {
                null -> {}
                else -> {
                    // Each mesh field is copied only when it is non-empty, so an empty or null
                    // value never overwrites what the device already holds.
                    meshNode.deviceFirmwareVersion.takeIf { !it.isNullOrEmpty() }
                        ?.let { networkDevice.serialNumber = it }
                    networkDevice.connectionType = with(MeshNodeMapper) { meshNode.meshRole.toMeshRole() }
                    networkDevice.isInternetBlocked = meshNode.isMeshed
                    // These setters exist only on the database NetworkDevice, so for any other
                    // implementation the as? cast yields null and the value is silently skipped.
                    meshNode.deviceModel.takeIf { !it.isNullOrEmpty() }?.let { (networkDevice as? de.zalriza.android.one.database.models.NetworkDevice)?.setModelName(it) }
                    meshNode.deviceManufacturer.takeIf { !it.isNullOrEmpty() }
                        ?.let { (networkDevice as? de.zalriza.android.one.database.models.NetworkDevice)?.setDeviceManufacturer(resolveManufacturer(
                            meshNode.deviceManufacturer,
                            meshNode.deviceMacAddress,
                            networkDevice.modelName,
                            networkDevice.deviceType))
                        }
                    meshNode.deviceClass.takeIf { !it.isNullOrEmpty() }
                        ?.let { networkDevice.ipv4Address = it }
                    meshNode.deviceClassUser.takeIf { !it.isNullOrEmpty() }
                        ?.let { (networkDevice as? de.zalriza.android.one.database.models.NetworkDevice)?.setVendorName(it) }
                }
            }
        }
        // Saves every fetched device, matched or not, once all updates have been applied in place;
        // without this call the changes stay only in memory.
        RepositoryProvider.homeNetworkRepository.saveNetworkDevices(fritzDevices)
    }

    fun fromHostItems(
        macAddressTelbeVia: String,
        hostItems: List<HostItem>?,
    ): List<NetworkDevice> {
        val networkDevices = mutableListOf<NetworkDevice>()
        // Inactive hosts are dropped, a null list gives an empty result, and the output keeps the
        // order of hostItems.
        hostItems?.forEachIndexed { _, hostItem ->
            if (hostItem.isActive) {
                networkDevices.add(with(NetworkMapper) { hostItem.toNetworkDevice(macAddressTelbeVia) })
            }
        }
        return networkDevices
    }

    private fun findByMacAddresses(
        networkDevices: List<NetworkDevice>,
        macAddressList: List<String>,
    ): NetworkDevice? {
        // Tries the addresses in list order and returns the device found for the first address
        // that matches; the addresses after it are not checked, and an empty list gives null.
        macAddressList.forEach { macAddress ->
            findByMacAddress(networkDevices, macAddress)?.let { return it }
        }
        return null
    }

    // Devices without a known manufacturer are treated as AVM if they look like a FRITZ! device
    fun resolveManufacturer(
        meshNodeManufacturer: String?,
        meshNodeDeviceMacAddress: String?,
        networkDeviceModelName: String?,
        networkDeviceHostName: String?
    ): String? {
        // Branches are checked in order. A non-empty mesh manufacturer is returned as it is.
        // Otherwise a vendor hit from TelbeViaDetector, or a model or host name starting with
        // "fritz" in any letter case, yields the fixed vendor string. For example, a null
        // manufacturer with model name "FritzX1" takes the third branch. If nothing matches, the
        // result is null.
        return when {
            !meshNodeManufacturer.isNullOrEmpty() -> meshNodeManufacturer
            TelbeViaDetector.hasKnownVendor(meshNodeDeviceMacAddress) -> "AVM"
            networkDeviceModelName != null && networkDeviceModelName.startsWith("fritz", ignoreCase = true) -> "AVM"
            networkDeviceHostName != null && networkDeviceHostName.startsWith("fritz", ignoreCase = true) -> "AVM"
            else -> null
        }
    }

    fun findByMacAddress(
        networkDevices: List<NetworkDevice>,
        macAddress: String?,
    ): NetworkDevice? =
        when {
            // A null or empty address never matches, so the list is not scanned at all.
            macAddress.isNullOrEmpty() -> {
                null
            }

            else -> {
                networkDevices.firstOrNull { networkDevice ->
                    when {
                        // For each device, non-empty aliases are the only thing compared.
                        // ipv6Address is used only when a device has no aliases, and a device with
                        // neither never matches.
                        !networkDevice.aliases.isNullOrEmpty() -> {
                            MacAddressUtils.endsWithAnyMac(
                                macAddress,
                                networkDevice.aliases!!,
                            )
                        }

                        !networkDevice.ipv6Address.isNullOrEmpty() -> {
                            MacAddressUtils.macAddressesMatch(
                                macAddress,
                                networkDevice.ipv6Address!!,
                            )
                        }

                        else -> {
                            false
                        }
                    }
                }
            }
        }

    // Only switches without a manufacturer are looked up by the MAC addresses of their interfaces
    fun findSwitchDevice(
        meshNode: MeshNode?,
        networkDevices: List<NetworkDevice>,
    ): NetworkDevice? =
        when {
            // The model check is an exact, case-sensitive comparison with "Switch". Null
            // interfaces are skipped, and the remaining interface MAC addresses are tried in
            // interface order.
            meshNode != null && meshNode.deviceModel == "Switch" && meshNode.deviceManufacturer.isNullOrEmpty() -> {
                findByMacAddresses(
                    networkDevices,
                    meshNode.nodeInterfaces.filterNotNull().map { it.macAddress },
                )
            }

            else -> {
                null
            }
        }
}
