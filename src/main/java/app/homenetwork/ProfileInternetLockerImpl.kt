/*
 * Starts an internet lock for one home network device by building an InternetLockHelper with the
 * BY_PROFILE strategy and handing it the current lock state. It matches EntireInternetLockerImpl
 * except for that strategy value. It is internal, so code outside this module reaches it only
 * through ProfileInternetLocker.
 */
package app.homenetwork

import app.network4.LockState
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.WanAccessService
import de.zalriza.android.branolia.core.domain.homenetwork.internetlock.InternetLockHelper
import kotlinx.coroutines.CoroutineScope

internal class ProfileInternetLockerImpl(private val wanConfigurationRepository: WanAccessService, private val homeNetworkRepository: TelbeViaRepository) : ProfileInternetLocker {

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
            InternetLockHelper.LockingStrategy.BY_PROFILE,
            ipHomeNetworkDevice,
            telbeViaMacAddress,
            onNewState,
            onFinished,
            showUserFeedback)
        // No reference to the helper is kept after this call, and a null currentLockState is
        // passed on unchanged.
        lockHelper.updateState(currentLockState)
    }
}
