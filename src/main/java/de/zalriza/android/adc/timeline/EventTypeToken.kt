/*
 * Concrete subclass fixing the captured type argument to DeleteEntryEvent.
 */
package de.zalriza.android.adc.timeline

import app.timeline.events.DeleteEntryEvent

class EventTypeToken : TypeReference<DeleteEntryEvent>()
