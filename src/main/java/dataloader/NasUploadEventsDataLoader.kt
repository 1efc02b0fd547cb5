package dataloader

import app.repository.tasks.TelbeViaDataLoader
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.nas.NasUploadEvent

/**
 * Data loader for NAS upload events.
 */
class NasUploadEventsDataLoader(telbeVia: TelbeVia) : TelbeViaDataLoader<List<NasUploadEvent>>(telbeVia) {

    private val TAG = "NasUploadEventsDataLoader"

    override fun loadLocal(): List<NasUploadEvent> {
        return loadEvents()
    }

    /**
     * These events are only read; update stores nothing.
     */
    override fun update(data: List<NasUploadEvent>, updateSuccessCallback: Runnable, updateErrorCallback: Runnable) {

    }

    /**
     * Returns a list of all stored NasUploadEvents.
     *
     * @return list of NasUploadEvent
     */
    fun loadEvents(): List<NasUploadEvent> {
        // toMutableList copies the stored events into a new list, so callers can change it without
        // affecting the repository result.
        return legacyRepository.getNasUploadEvents(telbeVia.label).toMutableList()
    }

    companion object
}
