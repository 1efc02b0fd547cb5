/*
 * Carries no data and sends no analytics event when it is constructed.
 */
package app.timeline.events

class EntryEvent : TimelineEvent()
