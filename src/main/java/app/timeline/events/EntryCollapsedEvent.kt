/*
 * Data class whose entry and adapter position are private, so only equality and toString expose
 * them. It tracks nothing.
 */
package app.timeline.events

import app.timeline.entry.TimelineEntry

data class EntryCollapsedEvent(private val entry: TimelineEntry, private val adapterPosition: Int) : TimelineEvent()
