package app.events

/**
 * Posted when the size limit of the NAS file cache was chosen.
 */
class CacheSizeChangedEvent
