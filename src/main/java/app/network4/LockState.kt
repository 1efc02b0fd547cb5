/*
 * Internet lock states, each matching a NetworkDeviceCardModel.InternetLock constant of the same
 * name.
 */
package app.network4

enum class LockState {
    LOCKED_BY_PROFILE,
    LOCKED_ENTIRELY,
    NOT_LOCKABLE,
    UNLOCKED
}
