/*
 * Checks active repeaters for newer firmware by loading box info from each one's IP address and
 * keeping found versions in an expiring cache. runUpdate runs on the IO dispatcher under a mutex
 * and walks the repeaters with distinct IP addresses. For each one it calls resolveBoxVersion and
 * then applyNewVersion. At the end it reports, through the callback, whether any device got a
 * newer version. That flag, isFirmwareUpdateRunning, is shared state: runUpdate resets it on entry
 * and applyNewVersion sets it.
 */
package de.zalriza.android.one.homenetwork.utils

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.JasonBoxInfoHelper
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal object UpdateFirmwareHelper {

    private val nullVersion = null

    private val versionCache = ExpiringCache<String, BoxVersion>(3_600_000L)
    /**
     * Holds the IP addresses whose box info is being loaded, so the same address is not loaded
     * twice at once.
     */
    private val runningDevices = mutableListOf<String>()
    private var repository: BoxRepository = RepositoryProvider.boxStateRepository
    /**
     * Set when a repeater received a newer version in the current run, and passed to
     * onUpdateFinished.
     */
    private var isFirmwareUpdateRunning = false

    private val mutex = Mutex()

    private fun resolveBoxVersion(
        networkDevice: NetworkDevice,
        isRemote: () -> Boolean,
        loadJasonBoxInfo: (String) -> JasonBoxInfo?
    ): BoxVersion? {
        val name = networkDevice.getIpAddress()
        if (name.isNullOrBlank()) return nullVersion

        // Lookup order is cache, then remote check, then in-flight check, then load, so a cached
        // version is returned even on a remote connection.
        versionCache.get(name)?.let { return it }

        // Fresh loads happen only when the connection is not remote.
        if (isRemote()) return nullVersion

        if (name in runningDevices) {
            Logger.log(
                "UpdateFirmwareHelper",
                "requestFirmwareVersion for $name of NetworkDevice is already running or IP address of HomeDevice is null or empty - couldn't load JasonBoxInfo.xml"
            )
            return nullVersion
        }

        runningDevices += name
        val jasonBoxInfo = loadJasonBoxInfo(name)
        runningDevices -= name

        // Only a found version is cached, so a load that returns no version is tried again on the
        // next run.
        val version = jasonBoxInfo?.boxVersion ?: return nullVersion
        versionCache.put(name, version)
        return version
    }

    private suspend fun applyNewVersion(
        networkDevice: NetworkDevice,
        newBoxVersion: BoxVersion?
    ) {
        newBoxVersion ?: return

        // The stored serialNumber, with its spaces removed, is parsed as the current version. A
        // null or blank value falls back to comparing against BoxVersion.getDefault(), and a parse
        // error counts as not newer.
        val isNewerVer = networkDevice.serialNumber?.takeIf { it.isNotBlank() }?.let {
            try {
                newBoxVersion > BoxVersion.parse(networkDevice.serialNumber.toString().replace(" ", ""))
            } catch (ex: Exception) {
                Logger.logException("UpdateFirmwareHelper", "networkDevice.serialNumber with value ${networkDevice.serialNumber} can not be parsed to BoxVersion", ex)
                false
            }
        } ?: (newBoxVersion > BoxVersion.getDefault())

        if (isNewerVer) {
            isFirmwareUpdateRunning = true
            // The new version is written into serialNumber before storing, so later comparisons
            // start from it.
            networkDevice.serialNumber = newBoxVersion.toString()
            RepositoryProvider.homeNetworkRepository.storeNetworkDevice(networkDevice)
        }
    }

    suspend fun runUpdate(
        networkDevices: List<NetworkDevice>?,
        telbeViaMacA: String,
        connectivityHandler: ConnectivityHandler,
        loadJasonBoxInfo: (String) -> JasonBoxInfo? = { ip -> JasonBoxInfoHelper.load(ip) },
        onUpdateFinished: (Boolean) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            isFirmwareUpdateRunning = false

            // Skip when another update run already holds the lock
            if (mutex.isLocked) return@withContext

            mutex.withLock {
                // A null device list still reaches onUpdateFinished, passing the flag as reset at
                // entry.
                networkDevices
                    ?.asSequence()
                    ?.filter { it.isActive() && it.isRepeater }
                    ?.distinctBy { it.getIpAddress() }
                    ?.forEach { repeater ->
                        val newVer = resolveBoxVersion(
                            networkDevice = repeater,
                            isRemote = { connectivityHandler.isRemote(telbeViaMacA) },
                            loadJasonBoxInfo = loadJasonBoxInfo
                        )
                        applyNewVersion(repeater, newVer)
                    }
                // The callback runs inside the lock and on the IO dispatcher.
                onUpdateFinished(isFirmwareUpdateRunning)
            }
        }
    }
}
