package dataloader

import app.repository.tasks.TelbeViaDataLoader
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent

/**
 * Data loader for SmartHome switch events.
 */
class SmartHomeSwitchEventsDataLoader(telbeVia: TelbeVia) : TelbeViaDataLoader<List<SmartHomeEvent>>(telbeVia) {

    private val TAG = "SmartHomeSwitchEventsDataLoader"

    override fun loadLocal(): List<SmartHomeEvent> {
        return loadEvents()
    }

    /**
     * These events are only read; update stores nothing.
     */
    override fun update(data: List<SmartHomeEvent>, updateSuccessCallback: Runnable, updateErrorCallback: Runnable) {

    }

    /**
     * Returns a list of all stored smart home events.
     *
     * @return list of events
     */
    fun loadEvents(): List<SmartHomeEvent> {
        // toMutableList copies the stored events, so callers can change the list without affecting
        // the repository result.
        return legacyRepository.getSmartHomeEvents(telbeVia.label).toMutableList()
    }

    companion object
}
