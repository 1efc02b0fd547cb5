package app.timeline.events

/**
 * Base of the events sent over a timeline's EventHub; each event class is its own type.
 */
abstract class TimelineEvent
