/*
 * Reads the thermostat events stored for one box from the box repository, keyed by the box label,
 * and returns them as this loader's local data. The loader only reads: update has an empty body,
 * so nothing is ever written back through this loader.
 */
package dataloader

import app.repository.tasks.TelbeViaDataLoader
import app.smarthome2.SmartHomeRepository
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore

/**
 * Data loader for SmartHome thermostat events.
 */
class SmartHomeThermostatEventsDataLoader(
    telbeVia: TelbeVia,
    legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository()
) :
    TelbeViaDataLoader<List<SmartHomeEventThermostat>>(telbeVia, legacyRepository, telbeViaRepository, smartHomeRepository) {

    private val TAG = "SmartHomeThermostatEventsDataLoader"

    override fun loadLocal(): List<SmartHomeEventThermostat> {
        // Delegates to loadEvents, so the local data is exactly what the repository holds for this
        // label.
        return loadEvents()
    }

    override fun update(data: List<SmartHomeEventThermostat>, updateSuccessCallback: Runnable, updateErrorCallback: Runnable) {

    }

    /**
     * Returns a list of all stored smart home events.
     *
     * @return list of events
     */
    fun loadEvents(): List<SmartHomeEventThermostat> {
        // orEmpty turns a null repository result into an empty list, so callers never receive
        // null.
        return legacyRepository.getThermostatEvents(telbeVia.label).orEmpty()
    }

    companion object
}
