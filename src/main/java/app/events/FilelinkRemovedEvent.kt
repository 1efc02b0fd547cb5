package app.events

/**
 * Posted when a file link was removed on the box.
 */
class FilelinkRemovedEvent
