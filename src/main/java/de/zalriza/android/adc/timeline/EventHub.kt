package de.zalriza.android.adc.timeline

import android.os.Handler
import de.zalriza.android.adc.timeline.EventHandler.ExecutionContext.Inherited
import de.zalriza.android.adc.timeline.EventHandler.ExecutionContext.UI
import app.timeline.events.TimelineEvent
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Simple event hub to manage event listeners and fire events
 * send over the hub.
 */

class EventHub(private val androidHandler: Handler) : Serializable {
    /**
     * A concurrent set lets subscribe and unsubscribe run while publish iterates.
     */
    private val handlers =
        Collections.newSetFromMap(ConcurrentHashMap<EventHandler<TimelineEvent>, Boolean>())

    /**
     * send an event over the hub.
     *
     * @param T type of the event
     */
    fun <T : TimelineEvent> publish(event: T) {
        // The event's runtime class must equal eventType exactly, so handlers for a supertype or
        // subclass never receive it.
        handlers
            .filter { event.javaClass == it.eventType }
            .map { handler ->
                when (handler.executionContext) {
                    // UI handlers run later on androidHandler's looper. Inherited handlers run at
                    // once on the publishing thread.
                    UI -> androidHandler.post {
                        // the handler may have been unsubscribed before the posted call runs
                        if (!handler.enabled) {
                            return@post
                        }

                        handler.handle(event)
                    }
                    Inherited -> handler.handle(event)
                }
            }
    }

    /** subscribe for events  */
    fun <T : TimelineEvent> subscribe(handler: EventHandler<in T>) {
        handler.enabled = true
        // Subscribing the same handler instance twice keeps only one entry.
        handlers.add(handler as EventHandler<TimelineEvent>)
    }

    fun <T : TimelineEvent> unsubscribe(handler: EventHandler<in T>) {
        handler.enabled = false
        handlers.remove(handler as EventHandler<TimelineEvent>)
    }

    companion object {
        private const val serialVersionUID: Long = 6045286520L
    }

}
