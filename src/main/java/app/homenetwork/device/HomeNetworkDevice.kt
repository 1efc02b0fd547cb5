/*
 * Groups one device's identity, category, optional URL and IP address and mesh role with the
 * lifecycle owner and card model used to show it.
 */
package app.homenetwork.device

import androidx.lifecycle.LifecycleOwner
import app.connection.ui.NetworkDeviceCardModel
import app.network4.DeviceCategory
import app.network4.MeshRole2

/**
 * Only meshRole is a var.
 */
data class HomeNetworkDevice(
	val lifecycleOwner: LifecycleOwner,
	val networkDeviceCardModel: NetworkDeviceCardModel,
	val macAddress: String,
	val deviceName: String,
	val deviceModel: String,
	val deviceType: DeviceCategory,
	val url: String?,
	val ipAddress: String?,
	var meshRole: MeshRole2?,
	val isAvmDevice: Boolean,
)
