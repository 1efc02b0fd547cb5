/*
 * Turns a new-home-network-device push message into timeline entries. handleMessage logs the
 * message and launches a coroutine on the injected scope that observes the box's locally stored
 * network devices; it returns without waiting, so notifyIfNeeded runs first. Matching stored
 * devices go to NewDeviceEventDataLoader, and when none match or loading fails, entries are built
 * from the message itself through NetworkDeviceSaver. onNotifyTimeLine, which by default posts
 * EmptyEvent on the main thread, fires after each such saved device and once more when feature two
 * is enabled.
 */
package de.zalriza.android.one.acm.handler

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import app.network2.NewHomeNetworkDeviceList
import app.timeline.entry.NewDeviceEntry
import dataloader.NewDeviceEventDataLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.repository.RepositoryProvider
import networkdevice.NetworkDeviceSaver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The scope bounds the lifetime of the device observation started for each message, and callers
 * can pass their own onNotifyTimeLine in place of the default EmptyEvent post.
 */
class AcmNewHomeNetworkDeviceHandler internal constructor(
    context: Context,
    telbeVia: TelbeVia,
    eventId: Int,
    private val coroutineScope: CoroutineScope,
    private val onNotifyTimeLine: () -> Unit = { postEventOnMainThread(EmptyEvent()) },
) : AcmMessageHandler<NewHomeNetworkDeviceList>(context, telbeVia, eventId) {

    // Maps each device's connectionType: exactly "WLAN" gives WIFI, any value starting with "LAN"
    // gives LAN (both checks are case-sensitive), and anything else gives UNDEFINED. A message
    // with three devices saves three entries and calls onNotifyTimeLine three times; a null
    // message time throws.
    private fun saveNetworkDevices(acmNewHomeNetworkDevice: AcmMessage<NewHomeNetworkDeviceList>) {
        for (networkDevice in acmNewHomeNetworkDevice.data!!.devices) {
            val connectionType: NewDeviceEntry.ConnectionType =
                if (networkDevice.connectionType == "WLAN") {
                    NewDeviceEntry.ConnectionType.WIFI
                } else if (networkDevice.connectionType.startsWith("LAN")) {
                    NewDeviceEntry.ConnectionType.LAN
                } else {
                    NewDeviceEntry.ConnectionType.UNDEFINED
                }
            NetworkDeviceSaver.save(
                telbeVia!!.label, networkDevice.mac, networkDevice.name,
                acmNewHomeNetworkDevice.time!!, connectionType
            )
            onNotifyTimeLine()
        }
    }

    override fun getMessageType(): GenericTypeToken<NewHomeNetworkDeviceList> {
        return GenericTypeToken(NewHomeNetworkDeviceList::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<NewHomeNetworkDeviceList>) {
        Logger.info(
            "AcmNewHomeNetworkDeviceHandler",
            acmMessage.toString(),
        )
        loadNewHomeNetworkDevices(acmMessage)
        notifyIfNeeded()
    }

    private fun loadNewHomeNetworkDevices(acmNewHomeNetworkDevice: AcmMessage<NewHomeNetworkDeviceList>) {
        // collect handles every emission until the flow completes or coroutineScope is cancelled,
        // so each new success result repeats the matching and saving.
        coroutineScope.launch {
            val homeNetworkRepository = RepositoryProvider.getHomeNetworkRepository()
            homeNetworkRepository.observeLocalNetworkDevices(context, telbeVia!!, telbeVia.label)
                .collect { result: DomainResult<List<NetworkDevice>> ->
                    when (result) {
                        is DomainResult.SuccessResult -> {
                            Logger.verbose("AcmNewHomeNetworkDeviceHandler", "Refresh home device data.")
                            val devices: MutableList<NetworkDevice> = ArrayList<NetworkDevice>()
                            for (networkDevice in result.data) {
                                // A stored device is kept when its ipv6Address equals the mac of
                                // any device in the message; null data or a null device list count
                                // as no match.
                                if (acmNewHomeNetworkDevice.data?.devices?.any { dev -> dev.mac == networkDevice.ipv6Address } == true) {
                                    devices.add(networkDevice)
                                }
                            }
                            if (devices.isNotEmpty()) {
                                val loader = NewDeviceEventDataLoader(telbeVia)
                                loader.handleNewNetworkDevices(devices)
                            } else {
                                Logger.verbose(
                                    "AcmNewHomeNetworkDeviceHandler",
                                    "Device not found at Box. Create it from ACM."
                                )
                                saveNetworkDevices(acmNewHomeNetworkDevice)
                            }
                        }

                        is DomainResult.ErrorResult -> {
                            // On error the message data alone is used, so the timeline entry still
                            // appears.
                            Logger.warning(
                                "AcmNewHomeNetworkDeviceHandler",
                                "Can not refresh home device data. Creating new device event by provided push message data...",
                                result.exception
                            )
                            saveNetworkDevices(acmNewHomeNetworkDevice)
                        }

                        is DomainResult.LoadingResult -> {
                            // Nothing to do
                        }
                    }
                }
        }
    }

    // Runs right after the launch, independent of the coroutine's outcome.
    private fun notifyIfNeeded() {
        if (PreferenceHelper.isFeatureTwoEnabled()) {
            onNotifyTimeLine()
        }
    }

    companion object
}
