/*
 * Keeps the entry private and exposes only the adapter position. It is not a data class and tracks
 * nothing.
 */
package app.timeline.events

import app.timeline.entry.TimelineEntry

class EntryExpandedEvent(private val entry: TimelineEntry, val adapterPosition: Int) : TimelineEvent()
