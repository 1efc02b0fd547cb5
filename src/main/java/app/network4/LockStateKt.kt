/*
 * Converts between LockState and NetworkDeviceCardModel.InternetLock in both directions, mapping
 * each constant to the one of the same name. Both when expressions have no else branch and must be
 * exhaustive, so a new constant in either enum stops compilation until its mapping is added here.
 */
package app.network4

import app.connection.ui.NetworkDeviceCardModel

fun LockState.toSdkLockState(): NetworkDeviceCardModel.InternetLock {
    return when (this) {
        LockState.LOCKED_BY_PROFILE -> {
            NetworkDeviceCardModel.InternetLock.LOCKED_BY_PROFILE
        }
        LockState.LOCKED_ENTIRELY -> {
            NetworkDeviceCardModel.InternetLock.LOCKED_ENTIRELY
        }
        LockState.NOT_LOCKABLE -> {
            NetworkDeviceCardModel.InternetLock.NOT_LOCKABLE
        }
        LockState.UNLOCKED -> {
            NetworkDeviceCardModel.InternetLock.UNLOCKED
        }
    }
}


/**
 * Inverse of toSdkLockState, so a round trip returns the starting value.
 */
fun NetworkDeviceCardModel.InternetLock.toLockState(): LockState {
    return when (this) {
        NetworkDeviceCardModel.InternetLock.LOCKED_BY_PROFILE -> {
            LockState.LOCKED_BY_PROFILE
        }
        NetworkDeviceCardModel.InternetLock.LOCKED_ENTIRELY -> {
            LockState.LOCKED_ENTIRELY
        }
        NetworkDeviceCardModel.InternetLock.NOT_LOCKABLE -> {
            LockState.NOT_LOCKABLE
        }
        NetworkDeviceCardModel.InternetLock.UNLOCKED -> {
            LockState.UNLOCKED
        }
    }
}
