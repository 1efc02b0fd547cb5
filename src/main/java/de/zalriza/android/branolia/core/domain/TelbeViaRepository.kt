/*
 * Declares the contract for loading, observing and storing the network devices, DECT devices,
 * Wi-Fi adapters and box info of a box, each keyed by a MAC address string. Observing and one-shot
 * loads return a Flow of DomainResult, so callers see loading, success and error states in one
 * stream. Stores and fetches are suspend functions; fetches return plain lists with no wrapper.
 * The companion keeps a defaultLoadMode that anyone can read but only the companion can reassign.
 */
package de.zalriza.android.branolia.core.domain

import android.content.Context
import device.compat.DeviceCompatibility
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import wan.ProductInfo
import wan.WanProperties

interface TelbeViaRepository : DomainObject {
	companion object {
		/**
		 * Starts as DeviceCompatibility.LOAD_LIVE_DATA; the private setter keeps outside code from
		 * changing it.
		 */
		var defaultLoadMode = DeviceCompatibility.LOAD_LIVE_DATA
			private set
	}

	fun getNetworkDevices(
		macAddressTelbeVia: String,
		initialCacheEmit: Boolean = false,
	): Flow<DomainResult<List<NetworkDevice>>>

	/**
	 * Shared by all collectors and replaying the latest result, so a new collector gets it at
	 * once, unlike the Flow from getNetworkDevices.
	 */
	fun observeNetworkDevices(macAddressTelbeVia: String):
		SharedFlow<DomainResult<List<NetworkDevice>>>

	/**
	 * Unlike storeNetworkDevices, no box MAC address is passed; only the device list.
	 */
	suspend fun saveNetworkDevices(networkDevice: List<NetworkDevice>)

	suspend fun storeNetworkDevices(macAddressTelbeVia: String, networkDevices: List<NetworkDevice>)

	fun observeDeviceInfo(macAddressTelbeVia: String): Flow<DomainResult<List<ProductInfo>>>

	fun observeWifiAdapters(macAddressTelbeVia: String): Flow<DomainResult<List<WifiAdapter>>>

	suspend fun storeNetworkDeviceInterfaces(
		macAddressTelbeVia: String,
		networkDeviceInterfaces: List<NetworkDeviceInterface>,
	)

	/**
	 * Returns a bare list, so failures are not carried in the return type as they are in the
	 * DomainResult flows.
	 */
	suspend fun fetchNetworkDevices(macAddressTelbeVia: String): List<NetworkDevice>

	suspend fun fetchDectDevices(macAddressTelbeVia: String): List<DectDevice>

	suspend fun storeNetworkLinks(
		macAddressTelbeVia: String,
		networkLinks: List<NetworkLink>,
	)

	suspend fun getNetworkDeviceInterfaces(macAddressTelbeVia: String): List<NetworkDeviceInterface>

	suspend fun storeNetworkDevice(networkDevice: NetworkDevice)

	/**
	 * Takes a Context and the TelbeVia object as well as the MAC address.
	 */
	fun observeLocalNetworkDevices(
		context: Context,
		telbeVia: TelbeVia,
		macAddressTelbeVia: String,
	): Flow<DomainResult<List<NetworkDevice>>>

	suspend fun storeWifiAdapter(wifiAdapter: WifiAdapter)

	/**
	 * One load of the DECT devices from the box, unlike the polling flow from observeDectDevices.
	 */
	fun getDectDevices(
		macAddressTelbeVia: String,
	): Flow<DomainResult<List<DectDevice>>>

	fun observeDectDevices(macAddressTelbeVia: String): Flow<DomainResult<List<DectDevice>>>

	/**
	 * Picks the device by its IP address within the box given by the MAC address.
	 */
	suspend fun setNetworkDeviceActive(macAddressTelbeVia: String, ip: String, isToBeActive: Boolean)

	/**
	 * Returns Unit, so no box data comes back from this call.
	 */
	suspend fun refreshBoxInfo(macAddressTelbeVia: String)

	fun observeBoxInfo(telbeViaMacA: String): Flow<DomainResult<WanProperties>>

	/**
	 * Takes no MAC address, unlike the box-specific methods.
	 */
	suspend fun checkConnection(): Boolean

	/**
	 * One enable flag covers every adapter in the list.
	 */
	fun setWifiAdaptersEnabled(
		macAddressTelbeVia: String,
		wifiAdapters: List<WifiAdapter>,
		enable: Boolean,
	): Flow<DomainResult<List<WifiAdapter>>>

	/**
	 * Nullable, so null is a third outcome apart from true and false.
	 */
	fun isTelbeViaConnected(macA: String): Boolean?

	fun getWifiAdapterState(
		macAddressTelbeVia: String,
		wifiAdapter: WifiAdapter,
	): Flow<DomainResult<WifiAdapter.WpsStatus>>

	fun observeWifiAdapterEnabled(
		macAddressTelbeVia: String,
		wifiAdapter: WifiAdapter,
	): Flow<DomainResult<Boolean>>

	/**
	 * Only the state is reported, as the result carries Unit.
	 */
	fun setNetworkDeviceName(
		telbeViaMacA: String,
		ipAddress: String,
		name: String,
	): Flow<DomainResult<Unit>>
}
