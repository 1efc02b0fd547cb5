package events

/** Posted on the app's event bus when the background update changed what is stored of a box. */
class BoxUpdatedEvent
