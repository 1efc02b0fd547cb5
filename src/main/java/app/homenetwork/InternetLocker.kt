/*
 * Declares one operation that starts an internet lock for a device in a given coroutine scope,
 * taking a required state callback, two optional callbacks and an optional starting state.
 */
package app.homenetwork

import app.network4.LockState
import kotlinx.coroutines.CoroutineScope

interface InternetLocker {

    fun startInternetLock(
        coroutineScope : CoroutineScope,
        ipHomeNetworkDevice : String,
        telbeViaMacAddress : String,
        onNewState : (state : LockState) -> Unit,
        onFinished : (() -> Unit)?,
        showUserFeedback : (() -> Unit)?,
        currentLockState : LockState?
    )
}
