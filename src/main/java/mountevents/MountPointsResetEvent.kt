package mountevents

/**
 * Posted when the mount points (volumes) of the box's storage were scanned or changed.
 */
class MountPointsResetEvent
