/*
 * Carries an entry that defaults to null, so it can be built with no arguments.
 */
package app.timeline.events

import app.timeline.entry.TimelineEntry

class OptionalEntryEvent(val entry: TimelineEntry? = null) : TimelineEvent()
