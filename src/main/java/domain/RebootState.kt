package domain

/**
 * Reboot and mesh states of a device.
 */
enum class RebootState {
    NOT_REBOOTING_NOT_MESHED,

    NOT_REBOOTING_MESHED,

    /**
     * Rebooting, and the device was never found.
     */
    REBOOTING_NEVER_FOUND,

    /**
     * Rebooting, and the device was found once, then lost.
     */
    REBOOTING_FOUND_AND_LOST
}
