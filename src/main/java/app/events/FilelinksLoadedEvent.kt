package app.events

/**
 * Posted when the box's file links were loaded into the file link cache.
 */
class FilelinksLoadedEvent
