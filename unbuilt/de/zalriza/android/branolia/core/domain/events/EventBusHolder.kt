package de.zalriza.android.branolia.core.domain.events

import eventbus.EventBus
import eventbus.EventBusConfig

object EventBusHolder {

    @JvmStatic
    val eventBus: EventBus by lazy {
        createEventBus()
    }

    private fun createEventBus(): EventBus {
        return EventBus(EventBusConfig.DEFAULT)
    }
}
