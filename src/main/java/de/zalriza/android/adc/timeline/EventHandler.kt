/*
 * Pairs a typed event callback with the event Type it matches, its execution context, and a
 * toggleable enabled flag.
 */
package de.zalriza.android.adc.timeline

import app.timeline.events.TimelineEvent
import java.lang.reflect.Type

class EventHandler<T : TimelineEvent>(
    val executionContext: ExecutionContext = ExecutionContext.Inherited,
    private val typeToken: Type,
    val handle: (T) -> Unit,
) {
    enum class ExecutionContext {
        UI,
        Inherited,
    }

    val eventType: Type = typeToken

    var enabled = true
}
