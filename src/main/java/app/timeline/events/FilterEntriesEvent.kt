/*
 * Carries a predicate over PropertyHolder values. Constructing it sends no analytics event.
 */
package app.timeline.events

import app.timeline.entry.PropertyHolder

class FilterEntriesEvent(val function: (PropertyHolder) -> Boolean) : TimelineEvent()
