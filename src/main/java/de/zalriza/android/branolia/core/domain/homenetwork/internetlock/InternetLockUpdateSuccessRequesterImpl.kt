package de.zalriza.android.branolia.core.domain.homenetwork.internetlock

import connection.ConnectionStateTracker
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import app.network4.LockState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * A state machine that tracks the update of the internet locked state of a single device.
 * It is designed to be created just for a single locking or unlocking process and must only handle that process.
 */
class InternetLockUpdateSuccessRequesterImpl(
    private val lockingStrategy: InternetLockHelper.LockingStrategy,
    private val homeNetworkRepository: TelbeViaRepository
) : InternetLockUpdateSuccessRequester {

    /**
     * Cleared once a result has been reported, which ends the polling loop; it is never set back,
     * so an instance serves one request.
     */
    private var active = true

    override fun startRequest(
        coroutineScope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        macAddressTelbeVia: String,
        ip: String,
        currentState: LockState,
        onFinished: (LockState) -> Unit
    ) {
        coroutineScope.launch {
            try {
                // On timeout only the connection tracker is updated; onFinished is not called on
                // that path.
                withTimeout(10_000L) { // only wait 10 seconds
                    while (active) { // keep polling until a new state has been handled
                        // Each round collects the whole flow, so the next round starts only after
                        // that flow completes.
                        analyzePollingResult(
                            homeNetworkRepository.getNetworkDevices(
                                macAddressTelbeVia = macAddressTelbeVia
                            ),
                            currentState,
                            ip,
                            onFinished
                        )
                        // No delay after a result, so the coroutine ends at once.
                        if (active) {
                            delay(1_000) // wait 1 second in between the polls.
                        }
                    }
                }
            } catch (timeOutException: TimeoutCancellationException) {
                ConnectionStateTracker.instance.markDisconnected(ip)
            } catch (exception: IllegalStateException) {
                Logger.error("UpdateSuccessRequester", null, exception)
                onFinished(currentState)
            }
        }
    }

    private suspend fun analyzePollingResult(
        flow: Flow<DomainResult<List<NetworkDevice>>>,
        currentState: LockState,
        ip: String,
        onFinished: (LockState) -> Unit
    ) {
        flow
            .filter { it !is DomainResult.LoadingResult } // keep on waiting for at least one result
            .map { findMatchingDevice(onFinished, currentState, ip, it) }
            .collect { handleNetworkDevice(onFinished, currentState, ip, it) }
    }

    private fun findMatchingDevice(
        onFinished: (LockState) -> Unit,
        currentState: LockState,
        ip: String,
        result: DomainResult<List<NetworkDevice>>
    ): NetworkDevice? {
        return when (result) {
            is DomainResult.LoadingResult -> {
                // keep on waiting for at least one result
                null
            }

            is DomainResult.ErrorResult -> {
                Logger.error("UpdateSuccessRequester", "Failure: ${result.exception.message}", result.exception)
                ConnectionStateTracker.instance.markDisconnected(ip)
                // handleNetworkDevice reports the unchanged state for the null device.
                null
            }

            is DomainResult.SuccessResult -> {
                // The first device whose name equals ip wins; later duplicates are ignored.
                result.data.firstOrNull { it.name == ip }
            }
        }
    }

    private fun handleNetworkDevice(
        onFinished: (LockState) -> Unit,
        currentState: LockState,
        ip: String,
        device: NetworkDevice?
    ) {
        if (device == null) { // no device found for a successful poll...
            onFinished(currentState)
            active = false
            return
        }

        // we have a result, check if we have a strategy-compatible result and go on with it
        val newLockType = resolveLockType(
            currentLockType = currentState,
            newLockState = InternetLockHelper.InternetLockState(
                wanDeviceLock = device.isInternetBlocked,
                wanProfileAccessState = device.accessState
            )
        )

        // A null lock type leaves active set, so polling goes on.
        finishUpdate(newLockType, ip, onFinished)
    }

    private fun resolveLockType(
        currentLockType: LockState,
        newLockState: InternetLockHelper.InternetLockState
    ): LockState? =
        when (lockingStrategy) {
            // ENTIRE checks the device lock flag, BY_PROFILE only the profile's access state.
            InternetLockHelper.LockingStrategy.ENTIRE ->
                resolveEntire(currentLockType, newLockState)
            InternetLockHelper.LockingStrategy.BY_PROFILE ->
                resolveGrant(currentLockType, newLockState.wanProfileAccessState)
        }

    private fun finishUpdate(
        newState: LockState?,
        ip: String,
        onFinished: (LockState) -> Unit
    ) {
        // Null means the target state has not shown up yet; the loop polls again after one second.
        if (newState != null) {
            Logger.info("UpdateSuccessRequester", "wan access for $ip was set to $newState")
            onFinished(newState)
            ConnectionStateTracker.instance.markDisconnected(ip)
            active = false
        } // else wait for another round.
    }

    companion object {

        /**
         * In this mode, only the profile's access state is evaluated.
         * A granted access resolves to [LockState.UNLOCKED], anything else returns null to keep waiting.
         */
        private fun resolveGrant(
            currentLockType: LockState,
            wanState: NetworkDevice.AccessState
        ): LockState? = when (currentLockType) {
            // Only GRANTED resolves; for example UNLOCKED with DENIED returns null and polling
            // continues until the timeout.
            LockState.UNLOCKED,
            LockState.LOCKED_BY_PROFILE ->
                if (wanState == NetworkDevice.AccessState.GRANTED) LockState.UNLOCKED else null
            else -> throw IllegalStateException(
                "This should never happen as startRequest() should never run for " +
                        "LOCKED_ENTIRELY or NOT_LOCKABLE."
            )
        }

        private fun resolveEntire(
            currentLockType: LockState,
            newLockState: InternetLockHelper.InternetLockState
        ): LockState? = when (currentLockType) {
            // Only wanDeviceLock == true counts as locked; anything else keeps waiting.
            LockState.UNLOCKED,
            LockState.LOCKED_BY_PROFILE ->
                if (newLockState.wanDeviceLock == true) LockState.LOCKED_ENTIRELY else null
            LockState.LOCKED_ENTIRELY -> computeReleasedLock(newLockState)
            // Caught in startRequest, which reports the unchanged state.
            LockState.NOT_LOCKABLE -> throw IllegalStateException(
                "This should never happen as startRequest() should never run for " +
                        "NOT_LOCKABLE."
            )
        }

        /**
         * Example: lock false with GRANTED gives UNLOCKED, lock false with DENIED gives
         * LOCKED_BY_PROFILE, and a lock still set gives null.
         */
        private fun computeReleasedLock(newLockState: InternetLockHelper.InternetLockState): LockState? =
            when {
                // we have been locked, fall back to previous state.
                newLockState.wanDeviceLock == false &&
                        newLockState.wanProfileAccessState == NetworkDevice.AccessState.GRANTED ->
                    LockState.UNLOCKED

                newLockState.wanDeviceLock == false &&
                        newLockState.wanProfileAccessState == NetworkDevice.AccessState.DENIED ->
                    LockState.LOCKED_BY_PROFILE

                // we are not done yet.
                else -> null
            }
    }
}
