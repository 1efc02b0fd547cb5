package device.info

/** Whether the box still needs its initial setup. */
interface SetupStatus
