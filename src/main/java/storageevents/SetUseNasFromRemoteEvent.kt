package storageevents

/**
 * Asks the NAS screen to enable the box's storage for access from the internet (after a login).
 */
class SetUseNasFromRemoteEvent
