/*
 * Starts an internet lock for one home network device by building an InternetLockHelper with the
 * ENTIRE locking strategy and then passing it the caller's current lock state. The two injected
 * services, the coroutine scope, the device IP, the MAC address and all three callbacks go
 * unchanged into the helper.
 */
package app.homenetwork

import app.network4.LockState
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.android.branolia.core.domain.homenetwork.internetlock.InternetLockHelper
import kotlinx.coroutines.CoroutineScope

class EntireInternetLockerImpl(private val wanConfigurationRepository: WanAccessService, private val homeNetworkRepository: TelbeViaRepository) : EntireInternetLocker {

    override fun startInternetLock(
        coroutineScope : CoroutineScope,
        ipHomeNetworkDevice : String,
        telbeViaMacAddress : String,
        onNewState : (state : LockState) -> Unit,
        onFinished : (() -> Unit)?,
        showUserFeedback : (() -> Unit)?,
        currentLockState : LockState?
    ) {
        val lockHelper = InternetLockHelper(
            wanConfigurationRepository,
            homeNetworkRepository,
            coroutineScope,
            InternetLockHelper.LockingStrategy.ENTIRE,
            ipHomeNetworkDevice,
            telbeViaMacAddress,
            onNewState,
            onFinished,
            showUserFeedback)
        // The helper is held only in a local, so each call builds a fresh one. A null
        // currentLockState is passed through to updateState as it is.
        lockHelper.updateState(currentLockState)
    }
}
