package dataloader

import app.repository.tasks.TelbeViaDataLoader
import app.smarthome2.SmartHomeRepository
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.timeline.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore

/**
 * Data loader for creating and loading HomeNetworkNewDeviceEvents
 */
internal open class NewDeviceEventDataLoader constructor(
    telbeVia: TelbeVia,
    legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository()
) :
    TelbeViaDataLoader<List<HomeNetworkNewDeviceEvent>>(telbeVia, legacyRepository, telbeViaRepository, smartHomeRepository) {

    private val TAG = "NewDeviceEventDataLoader"

    override fun loadLocal(): List<HomeNetworkNewDeviceEvent> {
        return loadEvents()
    }

    override fun update(data: List<HomeNetworkNewDeviceEvent>, updateSuccessCallback: Runnable, updateErrorCallback: Runnable) {

    }

    /**
     * Converts a [SmartHomeDevice] to a [HomeNetworkNewDeviceEvent] and stores it in cache.
     * Uses [NewDeviceEventDataLoader.isSingleDashIdentifier] to skip devices whose identifier has a single -.
     */
    private fun smartHomeToEvents(newSmartHomeDevices: List<SmartHomeDevice>): Set<HomeNetworkNewDeviceEvent> {
        // A HashSet, so events that are equal are kept once.
        val newDeviceEvents: MutableSet<HomeNetworkNewDeviceEvent> = HashSet()
        for (smartHomeDevice in newSmartHomeDevices) {
            // Models with exactly one dash are skipped. For example, "a-b" is skipped, while "ab"
            // and "a-b-c" create events.
            if (!isSingleDashIdentifier(smartHomeDevice.deviceModel.orEmpty())) {
                val newDeviceEvent = legacyRepository.createSmartHomeNewDeviceEvent(smartHomeDevice)
                // Each event is stored before it is added and notified.
                legacyRepository.saveModel(newDeviceEvent)
                newDeviceEvents.add(newDeviceEvent)
            }
        }
        return newDeviceEvents
    }

    /**
     * Returns if the identifier contains exactly one -
     */
    protected fun isSingleDashIdentifier(identifier: String): Boolean {
        // Counts every dash in the string; an empty identifier gives 0 and returns false.
        var dashCount = 0
        for (position in identifier.indices) {
            if (identifier[position] == '-') {
                dashCount++
            }
        }
        return dashCount == 1
    }

    /**
     * For each [NetworkDevice] creates a [HomeNetworkNewDeviceEvent] and stores it in cache
     */
    private fun toNewDeviceEvents(newNetworkDevices: List<NetworkDevice>): Set<HomeNetworkNewDeviceEvent> {
        val newEvents: MutableSet<HomeNetworkNewDeviceEvent> = HashSet()

        // Every device passed in gets a stored event; filtering happens earlier in
        // handleNewNetworkDevices.
        for (activeDevice in newNetworkDevices) {
            val newDeviceEvent = legacyRepository.createNetworkDeviceEvent(activeDevice)
            legacyRepository.saveModel(newDeviceEvent)
            newEvents.add(newDeviceEvent)
        }

        return newEvents
    }

    /**
     * Filters a set of [NetworkDevice], excluding inactive or virtual devices.
     */
    private fun filterNewActiveDevices(incomingDevices: List<NetworkDevice>): List<NetworkDevice> {
        val filteredNetworkDevices: MutableList<NetworkDevice> = ArrayList()

        for (networkDevice in incomingDevices) {
            val isVirtualDevice = networkDevice.isVirtual
            // Virtual devices are skipped.
            if (isVirtualDevice) {
                continue
            }

            val isActiveDevice = networkDevice.isActive2
            // Of the rest, only active devices are kept.
            if (isActiveDevice) {
                filteredNetworkDevices.add(networkDevice)
            }
        }

        return filteredNetworkDevices
    }

    /**
     * Notifies the UI of associated event
     */
    private fun notifyEvents(events: Set<HomeNetworkNewDeviceEvent>) {
        // Posts one EmptyEvent per event. The posts carry no event data, so receivers only learn
        // that something changed.
        events.forEach {
            postEventOnMainThread(EmptyEvent())
        }
    }

    /**
     * Returns a set of all HomeNetworkNewDeviceEvent from DB
     */
    open fun loadEvents(): List<HomeNetworkNewDeviceEvent> {
        return legacyRepository.getNewDeviceEvents(telbeVia.label)
    }

    /**
     * Handles the list of new network devices to create and notify new deviceEvents
     */
    fun handleNewNetworkDevices(newNetworkDevices: List<NetworkDevice>) {
        // Filtering runs before events are created, so skipped devices are never stored.
        val newActiveDevices = filterNewActiveDevices(newNetworkDevices)
        val newDeviceEvents = toNewDeviceEvents(newActiveDevices)

        // Nothing is posted when no device passed the filter.
        if (newDeviceEvents.isNotEmpty()) {
            notifyEvents(newDeviceEvents)
        }
    }

    /**
     * Creates new deviceEvents from every [SmartHomeDevice] without a single-dash identifier and forwards events to [NewDeviceEventDataLoader.notifyEvents]
     */
    protected fun handleNewSmartHomeDevices(newSmartHomeDevices: List<SmartHomeDevice>) {
        val newDeviceEvents = smartHomeToEvents(newSmartHomeDevices)

        if (newDeviceEvents.isNotEmpty()) {
            notifyEvents(newDeviceEvents)
        }
    }

    companion object
}
