package de.zalriza.android.branolia.core.domain.events

import org.greenrobot.eventbus.EventBus

object EventBusHolder {

    @get:JvmName("eventBus")
    val eventBus: EventBus by lazy {
        createEventBus()
    }

    /** The same bus as [eventBus], in the form most callers use. */
    @JvmStatic
    fun getEventBus(): EventBus = eventBus

    /**
     * The process-wide default bus, so that events posted through EventBus.getDefault() (older
     * screens) and through this holder reach the same subscribers.
     */
    private fun createEventBus(): EventBus {
        return EventBus.getDefault()
    }
}
