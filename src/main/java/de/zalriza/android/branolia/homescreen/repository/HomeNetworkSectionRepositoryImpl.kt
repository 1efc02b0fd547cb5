/*
 * Feeds the home screen's network section: it turns the current box's DECT and LAN device records
 * into HomeNetworkDevice list items and forwards device actions (lock, unlock, prioritize, rename,
 * extra online time) to the box's repositories. Each action and device flow first reads the
 * current box through getTelbeViaCredentials and does nothing, or returns an empty flow, when
 * there is none. observeDevices and observeDeviceList merge several sources into one shared set
 * guarded by synchronized, where a live LAN entry replaces any entry with the same IP.
 * buildDectDevice, buildNetworkDevice and resolveDisplayName map raw records into categories,
 * titles and status tags. Write actions run fire-and-forget on fresh IO scopes, so callers get no
 * result or error back.
 */
package de.zalriza.android.branolia.homescreen.repository

import analytics.AnalyticsHelper
import app.database.AppDatabase
import app.home.model.DeviceCategory
import app.home.model.DeviceType
import app.home.model.GenericCategory
import app.home.model.HomeNetworkDevice
import app.home.model.PhoneType
import app.home.model.StatusTag
import app.network4.DeviceType as DeviceClass
import app.network4.LockState
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.android.branolia.core.domain.homenetwork.internetlock.InternetLockHelper
import homescreen.ActiveState
import homescreen.ConnectionRepository
import homescreen.DeviceRepository
import homescreen.LoadSource
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.database.dao.NetworkDeviceDao
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implements DeviceRepository over four injected repositories plus a DAO; networkDeviceDao
 * defaults to AppDatabase.settingsDao and is used only by renameDevice to mirror a new name
 * locally.
 */
internal class HomeNetworkSectionRepositoryImpl(
    private val homeScreenHeaderRepository: ConnectionRepository,
    private val telbeViaRepository: TelbeViaStore,
    private val homeNetworkRepository: TelbeViaRepository,
    private val wanConfigurationRepository: WanAccessService,
    private val networkDeviceDao: NetworkDeviceDao = AppDatabase.settingsDao
) : DeviceRepository {

    /**
     * Shared by every launched source job: because their parent is a SupervisorJob, a failure
     * inside one of them is logged through AnalyticsHelper instead of cancelling the flow.
     */
    private val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    override fun addOnlineTime(deviceIpAddress: String) {
        // The first element of the credentials pair is used as the box MAC; with no current box
        // the call returns without doing anything.
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return
        // Builds a one-off helper with the BY_PROFILE strategy and an empty onNewState callback,
        // so any state it reports is dropped; its work runs on a new IO scope not tied to any
        // caller.
        val helper = InternetLockHelper(
            wanConfigurationRepository = wanConfigurationRepository,
            homeNetworkRepository = homeNetworkRepository,
            coroutineScope = CoroutineScope(Dispatchers.IO),
            lockingStrategy = InternetLockHelper.LockingStrategy.BY_PROFILE,
            ipHomeNetworkDevice = deviceIpAddress,
            telbeViaMacAddress = macAddressTelbeVia,
            onNewState = {},
            null,
            null
        )

        // Hands LOCKED_BY_PROFILE to updateState; what the helper sends to the box for that state
        // is decided inside InternetLockHelper.
        helper.updateState(LockState.LOCKED_BY_PROFILE)
    }

    override fun prioritizeDevice(deviceIpAddress: String) {
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return

        // Same path as deprioritizeDevice, differing only in the flag, which is true here.
        setRealtimePriority(true, deviceIpAddress, macAddressTelbeVia)
    }

    override fun deprioritizeDevice(deviceIpAddress: String) {
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return

        setRealtimePriority(false, deviceIpAddress, macAddressTelbeVia)
    }

    override fun observeDevices(
        considerRequestFinished: LoadSource
    ): Flow<DomainResult<List<HomeNetworkDevice>>> {
        // Destructures the box's label and local IPv4; without a current box an empty flow is
        // returned, which completes at once without emitting anything, not even a LoadingResult.
        val (macAddressTelbeVia, ipTelbeVia) = getTelbeViaCredentials() ?: return flowOf()

        // Emits an empty LoadingResult, then snapshots that depend on considerRequestFinished,
        // then one final SuccessResult after all three source jobs end. With
        // AFTER_LOADING_FROM_CACHE the cached snapshot is a SuccessResult and later live updates
        // follow as SuccessResult; with AFTER_LOADING_FROM_NETWORK the cache goes out as
        // LoadingResult(list) and live updates are held back until the final send.
        return channelFlow {
            send(DomainResult.LoadingResult())

            // Written by the cache job and read by the live jobs, both under sendMutex; live
            // snapshots are forwarded only in AFTER_LOADING_FROM_CACHE mode, after the cache
            // snapshot has gone out.
            var isCacheFinished = false
            val sendMutex = Mutex()
            // Child of the producer's job, so cancelling the collector cancels the source jobs
            // too; complete() below lets it finish once its children are done.
            val observerJob = SupervisorJob(coroutineContext[Job])
            // A set, so equal HomeNetworkDevice values collapse; matching by IP is done by hand in
            // the LAN and DB paths only.
            val devices = mutableSetOf<HomeNetworkDevice>()

            // A SupervisorJob under the producer is the parent here, so a failure is handed to
            // exceptionHandler instead of closing the flow, and the jobs end with the flow.
            val dectFlowJob = launch(observerJob + exceptionHandler) {
                homeNetworkRepository.observeDectDevices(macAddressTelbeVia)
                    .collect { dectDevices ->
                        if (dectDevices is DomainResult.SuccessResult) {
                            // The copy sent is taken under the lock inside the send mutex, because
                            // send suspends and cannot run inside synchronized.
                            synchronized(devices) {
                                // Each DECT update only adds to the set; entries are never removed
                                // on this path.
                                for (dect in dectDevices.data) {
                                    devices.add(buildDectDevice(dect))
                                }
                            }

                            // In AFTER_LOADING_FROM_NETWORK mode nothing is sent from here; the
                            // set still grows and shows up in the final snapshot.
                            if (considerRequestFinished == LoadSource.AFTER_LOADING_FROM_CACHE) {
                                sendMutex.withLock {
                                    // Until the cache job sets isCacheFinished, live updates only
                                    // fill the set, so the cached snapshot is the first
                                    // SuccessResult these jobs send.
                                    if (isCacheFinished) send(DomainResult.SuccessResult(synchronized(devices) { devices.toList() }))
                                }
                            }
                        }
                    }
            }
            val lanFlowJob = launch(observerJob + exceptionHandler) {
                homeNetworkRepository.observeNetworkDevices(macAddressTelbeVia)
                    .collect { lanDevices ->
                        if (lanDevices is DomainResult.SuccessResult) {
                            synchronized(devices) {
                                for (lan in lanDevices.data) {
                                    // The box's own entry, matched by its local IPv4, is left out
                                    // of the list.
                                    if (lan.getIpAddress() != ipTelbeVia) {
                                        // Replace an older entry for the same IP address
                                        devices.removeIf { it.ipAddress == lan.getIpAddress() }
                                        // resolveDisplayName mutates lan in place before it is
                                        // mapped.
                                        devices.add(
                                            buildNetworkDevice(
                                                resolveDisplayName(lan)
                                            )
                                        )
                                    }
                                }
                            }

                            if (considerRequestFinished == LoadSource.AFTER_LOADING_FROM_CACHE) {
                                sendMutex.withLock {
                                    if (isCacheFinished) send(DomainResult.SuccessResult(synchronized(devices) { devices.toList() }))
                                }
                            }
                        }
                    }
            }
            // One-shot read of stored devices; a stored device is added only when no entry with
            // the same IP is present yet.
            val dbFlowJob = launch(observerJob + exceptionHandler) {
                // fetchNetworkDevices is iterated, not collected, so this job ends after one pass;
                // LAN entries already delivered live win over stored ones with the same IP.
                homeNetworkRepository.fetchNetworkDevices(macAddressTelbeVia)
                    .forEach { lan ->
                        if (lan.getIpAddress() != ipTelbeVia) {
                            synchronized(devices) {
                                if (devices.none { it.ipAddress == lan.getIpAddress() })
                                    devices.add(buildNetworkDevice(resolveDisplayName(lan)))
                            }
                        }
                    }
                // Stored DECT devices get no IP check; only set equality keeps duplicates out.
                homeNetworkRepository.fetchDectDevices(macAddressTelbeVia).forEach { dect ->
                    synchronized(devices) { devices.add(buildDectDevice(dect)) }
                }

                // This copy feeds the LoadingResult branch; the cache branch takes a fresh copy
                // inside the mutex so it includes whatever live jobs added meanwhile.
                val list = synchronized(devices) { devices.toList() }
                when (considerRequestFinished) {
                    LoadSource.AFTER_LOADING_FROM_CACHE -> sendMutex.withLock {
                        // Flag and send happen under the same lock, so no live snapshot can slip
                        // in ahead of the cache snapshot.
                        isCacheFinished = true
                        send(DomainResult.SuccessResult(synchronized(devices) { devices.toList() }))
                    }

                    LoadSource.AFTER_LOADING_FROM_NETWORK -> send(DomainResult.LoadingResult(list))
                }
            }
            // Suspends until the live flows complete as well; a job that fails also counts as
            // ended here, since its failure goes to the handler, so the final snapshot still goes
            // out.
            joinAll(dectFlowJob, lanFlowJob, dbFlowJob)
            observerJob.complete()

            // Read without the lock because every writer has finished by this point.
            send(DomainResult.SuccessResult(devices.toList()))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Same live merge as observeDevices without the stored read: an empty LoadingResult, then
     * nothing until both live flows end, then one SuccessResult with the merged set.
     */
    override fun observeDeviceList(): Flow<DomainResult<List<HomeNetworkDevice>>> {
        val (macAddressTelbeVia, ipTelbeVia) = getTelbeViaCredentials() ?: return flowOf()

        return channelFlow {
            send(DomainResult.LoadingResult())

            val devices = mutableSetOf<HomeNetworkDevice>()
            val observerJob = SupervisorJob(coroutineContext[Job])

            val dectFlowJob = launch(observerJob + exceptionHandler) {
                homeNetworkRepository.observeDectDevices(macAddressTelbeVia)
                    .collect { dectDevices ->
                        if (dectDevices is DomainResult.SuccessResult) {
                            synchronized(devices) {
                                for (dect in dectDevices.data) {
                                    devices.add(buildDectDevice(dect))
                                }
                            }
                        }
                    }
            }
            val lanFlowJob = launch(observerJob + exceptionHandler) {
                homeNetworkRepository.observeNetworkDevices(macAddressTelbeVia)
                    .collect { lanDevices ->
                        if (lanDevices is DomainResult.SuccessResult) {
                            synchronized(devices) {
                                for (lan in lanDevices.data) {
                                    if (lan.getIpAddress() != ipTelbeVia) {
                                        devices.removeIf { it.ipAddress == lan.getIpAddress() }
                                        devices.add(
                                            buildNetworkDevice(
                                                resolveDisplayName(lan)
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
            // The merged list is sent only after both flows complete, so collectors never see
            // intermediate updates.
            joinAll(dectFlowJob, lanFlowJob)
            observerJob.complete()

            send(DomainResult.SuccessResult(devices.toList()))
        }.flowOn(Dispatchers.IO)
    }

    override fun unlockDevice(deviceIpAddress: String) {
        // Passed to an ENTIRE-strategy helper as the current state, while lockDevice passes
        // UNLOCKED; the resulting change comes from InternetLockHelper.updateState.
        val currentLockType = LockState.LOCKED_ENTIRELY
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return

        applyInternetLock(currentLockType, deviceIpAddress, macAddressTelbeVia)
    }

    override fun lockDevice(deviceIpAddress: String) {
        val currentLockType = LockState.UNLOCKED
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return

        applyInternetLock(currentLockType, deviceIpAddress, macAddressTelbeVia)
    }

    override fun renameDevice(
        deviceIpAddress: String,
        newName: String
    ) {
        val macAddressTelbeVia = getTelbeViaCredentials()?.first ?: return

        // Both steps run in order on a new IO scope after this method has returned: the remote
        // rename first, then the stored device found by IP; with no stored device the local copy
        // is left alone.
        CoroutineScope(Dispatchers.IO).launch {
            // collect { } drains the flow, which is what runs the rename and lets it finish before
            // the DAO step starts.
            homeNetworkRepository.setNetworkDeviceName(
                macAddressTelbeVia,
                deviceIpAddress,
                newName
            ).collect { }

            val device = networkDeviceDao.getDeviceByIp(deviceIpAddress)

            if (device != null) {
                // Only hostName is changed on the stored record.
                device.hostName = newName
                networkDeviceDao.updateDevice(device)
            }
        }
    }

    override fun observeConnectionState(): Flow<ActiveState> {
        return homeScreenHeaderRepository.observeActiveState()
    }

    /**
     * Internal so other code in the module can read it; returns label first and local IPv4 second,
     * or null when telbeViaRepository has no current entry.
     */
    internal fun getTelbeViaCredentials(): Pair<String, String>? {
        val telbeVia = telbeViaRepository.getCurrent() ?: return null
        return telbeVia.label to telbeVia.localIpv4
    }

    /**
     * Shared by lockDevice and unlockDevice; differs from addOnlineTime's helper only in the
     * ENTIRE strategy and the state passed in.
     */
    private fun applyInternetLock(
        currentLockType: LockState,
        deviceIpAddress: String,
        macAddressTelbeVia: String
    ) {
        val helper = InternetLockHelper(
            wanConfigurationRepository = wanConfigurationRepository,
            homeNetworkRepository = homeNetworkRepository,
            coroutineScope = CoroutineScope(Dispatchers.IO),
            lockingStrategy = InternetLockHelper.LockingStrategy.ENTIRE,
            ipHomeNetworkDevice = deviceIpAddress,
            telbeViaMacAddress = macAddressTelbeVia,
            onNewState = {},
            null,
            null
        )

        helper.updateState(currentLockType)
    }

    private fun setRealtimePriority(
        active: Boolean,
        deviceIpAddress: String,
        macAddressTelbeVia: String
    ) {
        // Fire-and-forget: the call's outcome is not observed, so callers get no confirmation.
        CoroutineScope(Dispatchers.IO).launch {
            homeNetworkRepository.setNetworkDeviceActive(
                macAddressTelbeVia,
                deviceIpAddress,
                active
            )
        }
    }

    /**
     * HANDSET class is checked before registration, so a registered handset is a landline phone;
     * other registered devices become DeviceType.GENERIC and the rest GenericCategory.GENERIC.
     */
    private fun buildDectDevice(device: DectDevice): HomeNetworkDevice {
        val category = when {
            device.deviceClass == DeviceClass.HANDSET -> PhoneType.LANDLINE_PHONE

            device.isRegistered -> DeviceType.GENERIC

            else -> GenericCategory.GENERIC
        }
        // Title falls back from displayName to the MAC and then to an empty string.
        val name = device.displayName ?: device.getMacAddress() ?: ""
        val macAddress = device.getMacAddress()
        val isOnline = device.isActive()

        return HomeNetworkDevice(
            category = category,
            title = name,
            macAddress = macAddress,
            isActive = isOnline
        ).apply {
            // Every DECT item gets the DECT tag; registered ones get SMARTHOME_DECT as well.
            addStatusTag(StatusTag.DECT)
            if (device.isRegistered) {
                addStatusTag(StatusTag.SMARTHOME_DECT)
            }
        }
    }

    private fun buildNetworkDevice(device: NetworkDevice): HomeNetworkDevice {

        val deviceName =
            device.vendorName?.takeUnless { it == "GENERIC" } ?: device.ipv4Address

        // Matching is exact and case-sensitive: "TABLET" gives DeviceCategory.TABLET, while
        // "Tablet" falls to GenericCategory.GENERIC.
        val type = when (deviceName) {
            "GENERIC" -> GenericCategory.GENERIC
            "TABLET" -> DeviceCategory.TABLET
            "PHONE" -> PhoneType.LANDLINE_PHONE
            "SMARTPHONE" -> DeviceCategory.SMARTPHONE
            "COMPUTER" -> DeviceCategory.LAPTOP
            "ROUTER" -> DeviceCategory.OTHER_ROUTER
            "STORAGE" -> DeviceCategory.NAS_STORAGE
            "GAMING_DEVICE" -> DeviceType.CONTROLLER
            "AIR_CONDITIONER" -> DeviceType.FAN
            "CAMERA" -> DeviceType.SMART_CAMERA
            "LAMP" -> DeviceType.LAMP
            "MONITOR" -> DeviceType.MONITOR
            "PRINTER" -> DeviceCategory.PRINTER
            "SENSOR" -> DeviceType.MOTION_DETECTOR
            "NETWORK_SWITCH" -> DeviceCategory.NETWORK_SWITCH
            "SMART_WATCH" -> DeviceCategory.SMARTWATCH
            "BUTTON" -> DeviceType.DEVICE_BUTTON
            "CIRCUIT_BOARD" -> DeviceCategory.CIRCUIT_BOARD
            "DOOR_BELL" -> DeviceType.DOORBELL_INTERCOM
            "DOOR_LOCK" -> DeviceType.SMART_LOCK
            "IP_PHONE" -> PhoneType.IP_PHONE
            "ROBOT" -> DeviceType.ROBOT
            "SET_TOP_BOX" -> DeviceType.SET_TOP_BOX
            "SHUTTER" -> DeviceType.SHUTTER
            "SPEAKER" -> DeviceType.SMART_SPEAKER
            "SOCKET" -> DeviceType.SOCKET
            "THERMOSTAT" -> DeviceType.HEATER

            else -> GenericCategory.GENERIC
        }

        // The name comes from uid, which resolveDisplayName sets.
        val name = device.uid ?: device.getMacAddress() ?: ""

        return HomeNetworkDevice(
            category = type,
            title = name,
            // as the network tab reads the model: its MAC is ipv6Address, its model getMacAddress()
            macAddress = device.ipv6Address,
            ipAddress = device.getIpAddress(),
            isActive = device.isActive(),
            modelName = device.getMacAddress()
        ).apply {
            if (device.isPrimary) {
                addStatusTag(StatusTag.SUPPORTS_EXTRA_ONLINE_TIME_ADDING)
            }
            // Nullable flags compared with == true treat null as false.
            if (device.isFirewallEnabled == true) {
                addStatusTag(StatusTag.REAL_TIME_PRIORITIZED)
            }
            // INTERNET_LOCKED takes precedence; the DENIED access tag is added only when
            // isInternetBlocked is not true.
            if (device.isInternetBlocked == true) {
                addStatusTag(StatusTag.INTERNET_LOCKED)
            } else if (device.accessState == NetworkDevice.AccessState.DENIED) {
                addStatusTag(StatusTag.INTERNET_LOCKED_PARENTAL_CONTROLS)
            }
            if (device.isGuest) {
                addStatusTag(StatusTag.VPN)
            }
            if (device.isWakeOnLan == true) {
                addStatusTag(StatusTag.FRITZ_DEVICES_MESHED)
            }
            if (device.isPrioritized == true) {
                addStatusTag(StatusTag.FRITZ_DEVICES_MESH_SUPPORTED)
            }
            if (device.isRepeaterOrSlaveBox()) {
                addStatusTag(StatusTag.REPEATER)
            }
            if (device.isMeshMaster) {
                addStatusTag(StatusTag.POWERLINE)
            }
            if (device.isGateway()) {
                addStatusTag(StatusTag.GATEWAY)
            }

            // Only the first link's source is inspected; with no links, or a null source, none of
            // the tags below are added.
            device.links?.firstOrNull()?.source?.let {
                if (it.isPrimary) {
                    addStatusTag(StatusTag.WLAN)
                }
                if (it.isWireless) {
                    addStatusTag(StatusTag.LAN)
                }
                when {
                    // isUp is checked before isTrusted, so a source that is both gets GUEST and
                    // HOTSPOT_OWE only.
                    it.isUp -> {
                        addStatusTag(StatusTag.GUEST)
                        addStatusTag(StatusTag.HOTSPOT_OWE)
                    }

                    it.isTrusted -> {
                        addStatusTag(StatusTag.GUEST)

                        // Chooses between HOTSPOT_OPEN and PASSWORD_SECURED from the source's
                        // macAddress via isOpenWifiSecurity.
                        if (it.macAddress.isOpenWifiSecurity()) {
                            addStatusTag(StatusTag.HOTSPOT_OPEN)
                        } else {
                            addStatusTag(StatusTag.PASSWORD_SECURED)
                        }
                    }

                    else -> if (device.isOnlineNow) addStatusTag(StatusTag.GUEST)
                }
            }
        }
    }

    /**
     * Picks the first usable identifier: a non-blank uid, then a non-blank deviceType without the
     * marker substring, then a non-blank MAC, then deviceType even with the marker, else uid as it
     * is (null or blank). Example: a blank uid, a deviceType holding the marker and a present MAC
     * give the MAC.
     */
    private fun resolveDisplayName(device: NetworkDevice): NetworkDevice {
        val uniqueIdentifier = when {
            !device.uid.isNullOrBlank() -> device.uid!!

            !device.deviceType.isNullOrBlank() && device.deviceType?.contains("fritz.") == false ->
                device.deviceType!!

            !device.getMacAddress().isNullOrBlank() -> device.getMacAddress()!!

            !device.deviceType.isNullOrBlank() -> device.deviceType!!

            else -> device.uid
        }
        // Known generic identifiers are replaced by the MAC address when one is available
        val name = when {
            // When the chosen identifier is one of routerHostNames and a MAC exists, the MAC
            // replaces it; otherwise the identifier stays, even if null.
            NetworkDevice.routerHostNames.contains(uniqueIdentifier) && !device.getMacAddress().isNullOrBlank() ->
                device.getMacAddress()!!

            else -> uniqueIdentifier
        }

        // The model's name is the host's IP address; the display name goes to uid (friendlyName)
        device.setManufacturer(name)
        // The same instance is returned after mutation, so the caller's record is changed too.
        return device
    }

    /**
     * Registered under CoroutineExceptionHandler.Key so coroutines find it as their handler; only
     * uncaught failures of the jobs it is attached to reach it.
     */
    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only logs: the failed job stays failed and is not restarted.
            AnalyticsHelper.logException(exception)
        }
    }
}
