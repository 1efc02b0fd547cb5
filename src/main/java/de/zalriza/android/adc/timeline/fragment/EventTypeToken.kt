/*
 * Fixes TypeReference to OptionalEntryEvent; its typeArgument serves as an event handler's type.
 */
package de.zalriza.android.adc.timeline.fragment

import de.zalriza.android.adc.timeline.TypeReference
import app.timeline.events.OptionalEntryEvent

internal class EventTypeToken : TypeReference<OptionalEntryEvent>()
