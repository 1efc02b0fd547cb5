/*
 * Toggles a home network device's internet lock and derives its current lock state from router
 * data. updateState uses the configured strategy and the current lock to pick an initial and a
 * target state. applyState reports the target at once through onNewState, while setState launches
 * the repository call in coroutineScope. If that call throws, the initial state is reported back
 * and user feedback is shown. Separately, the success requester receives the initial state, and
 * its result is forwarded to onNewState before onFinished runs; resolveLockState in the companion
 * computes a lock state from firmware version, device category and access data.
 */
package de.zalriza.android.branolia.core.domain.homenetwork.internetlock

import connection.ConnectionStateTracker
import connection.handleRequest

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.WanAccessService
import app.network4.DeviceCategory
import app.network4.LockState as InternetLockType
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every call acts on the single device given by ipHomeNetworkDevice and the router MAC fixed here;
 * the default success requester is built from the same strategy and repository.
 */
class InternetLockHelper(
    private val wanConfigurationRepository: WanAccessService,
    private val homeNetworkRepository: TelbeViaRepository,
    private val coroutineScope: CoroutineScope,
    private val lockingStrategy: InternetLockHelper.LockingStrategy,
    private val ipHomeNetworkDevice: String,
    private val telbeViaMacAddress: String,
    private val onNewState: (InternetLockType) -> Unit,
    private val onFinished: (() -> Unit)? = null,
    private val showUserFeedback: (() -> Unit)? = null,
    private val internetLockUpdateSuccessRequester: InternetLockUpdateSuccessRequester = InternetLockUpdateSuccessRequesterImpl(
        lockingStrategy = lockingStrategy,
        homeNetworkRepository = homeNetworkRepository
    )
) {

    /**
     * In resolveLockState, wanDeviceLock equal to true outranks the profile access state, while
     * null and false are treated alike.
     */
    data class InternetLockState(val wanDeviceLock: Boolean?, val wanProfileAccessState: NetworkDevice.AccessState)
    enum class LockingStrategy { ENTIRE, BY_PROFILE }

    /**
     * Changes nothing beyond marking the device connected when the current lock is null or
     * NOT_LOCKABLE, and under BY_PROFILE also when it is LOCKED_ENTIRELY.
     */
    fun updateState(currentLock: InternetLockType?) {
        // The device is marked connected even when no change follows; setLockingEntire marks it
        // disconnected again if its request throws.
        ConnectionStateTracker.instance.markConnected(ipHomeNetworkDevice)
        when (lockingStrategy) {
            InternetLockHelper.LockingStrategy.ENTIRE -> {
                invokeEntireCallback(currentLock, this::applyState)
            }

            InternetLockHelper.LockingStrategy.BY_PROFILE -> {
                invokeByProfileCallback(
                    currentLockState = currentLock,
                    callback = this::applyState
                )
            }
        }
    }

    private fun invokeByProfileCallback(
        currentLockState: InternetLockType?,
        callback: (InternetLockType, InternetLockType) -> Unit
    ) {
        // Under BY_PROFILE every handled case targets UNLOCKED and leaves grantWanAccess at its
        // null default, which setState ignores for this strategy; for example, LOCKED_BY_PROFILE
        // gives applyState(LOCKED_BY_PROFILE, UNLOCKED).
        when (currentLockState) {
            InternetLockType.NOT_LOCKABLE,
            InternetLockType.LOCKED_ENTIRELY,
            null -> Unit

            InternetLockType.UNLOCKED,
            InternetLockType.LOCKED_BY_PROFILE -> callback.invoke(
                currentLockState,
                InternetLockType.UNLOCKED
            )
        }
    }

    private fun invokeEntireCallback(
        currentLockState: InternetLockType?,
        callback: (InternetLockType, InternetLockType, Boolean) -> Unit
    ) {
        // Under ENTIRE this is a toggle: LOCKED_ENTIRELY yields (LOCKED_ENTIRELY, UNLOCKED, true),
        // while UNLOCKED and LOCKED_BY_PROFILE both yield (UNLOCKED, LOCKED_ENTIRELY, false).
        when (currentLockState) {

            InternetLockType.NOT_LOCKABLE,
            null -> Unit

            // Current state is not locked so lock it entirely...
            InternetLockType.UNLOCKED,
            InternetLockType.LOCKED_BY_PROFILE -> callback.invoke(
                InternetLockType.UNLOCKED, // Initial lock state
                InternetLockType.LOCKED_ENTIRELY, // Final state
                false, // flag to determine if the WanAccess should be granted or disallowed
            )

            // Current state is locked entirely so remove this lock.
            InternetLockType.LOCKED_ENTIRELY -> callback.invoke(
                currentLockState,
                InternetLockType.UNLOCKED,
                true
            )
        }
    }

    /**
     * Applies the new state...
     *
     * @param initial The state before the update
     *
     * @param newState The state to be set
     *
     * @param grantWanAccess A flag to determine if the WanAccess should be granted or disallowed...
     * */
    private fun applyState(
        initial: InternetLockType,
        newState: InternetLockType,
        grantWanAccess: Boolean? = null
    ) {
        val ipAddress = ipHomeNetworkDevice

        // setState only launches the request and does not wait for it; this lambda runs only when
        // the repository call throws, posting the initial state back and showing feedback.
        setState(telbeViaMacAddress, grantWanAccess, ipAddress) {
            coroutineScope.launch {
                onNewState(initial)
                showUserFeedback?.invoke()
            }
        }
        // Reports the target state without waiting for the request, so observers see the change
        // before any result arrives.
        onNewState(newState)

        // The requester is given the pre-change state, and whatever state it passes to onFinished
        // replaces the one reported just above.
        internetLockUpdateSuccessRequester.handleRequest(
            coroutineScope = coroutineScope,
            macAddress = telbeViaMacAddress,
            ipAddress = ipHomeNetworkDevice,
            currentState = initial,
            onFinished = {
                coroutineScope.launch {
                    onNewState(it)
                    onFinished?.invoke()
                }
            }
        )
    }


    private suspend fun setLockingByProfile(
        fritzProductMacAddress: String,
        ip: String,
        onError: () -> Unit
    ) {
        // Only an exception counts as failure here, because the repository call returns nothing
        // that is checked.
        try {
            wanConfigurationRepository.fetchDeviceSettings(
                macAddressTelbeVia = fritzProductMacAddress,
                ip = ip
            )
            Logger.instance.info("InternetLockHelper", "Added 45 minutes Ticket for $ip")
        } catch (e: Exception) {
            Logger.instance.error("InternetLockHelper", "Failure addTicketToHostEntryByIp: ${e.message}", e)
            onError()
        }
    }

    private suspend fun setLockingEntire(
        fritzProductMacAddress: String,
        ip: String,
        shouldEnableWanAccess: Boolean,
        onError: () -> Unit
    ) {
        try {
            val result = wanConfigurationRepository.setWanAccessEnabled(
                macAddressTelbeVia = fritzProductMacAddress,
                ip = ip,
                isWanAccessToBeEnabled = shouldEnableWanAccess
            )
            // A false result is only logged and onError is not called, so the reported target
            // state stays until the success requester answers.
            if (result) {
                Logger.instance.info("InternetLockHelper", "Changed WAN access for $ip to $shouldEnableWanAccess")
            } else {
                Logger.instance.info("InternetLockHelper", "Can not change WAN access for $ip, unknown IP address")
            }
        } catch (e: Exception) {
            // Only a thrown call marks the device disconnected, undoing the markConnected from
            // updateState.
            ConnectionStateTracker.instance.markDisconnected(ip = ip)
            Logger.instance.error("InternetLockHelper", "Failure setWANAccessByIP: ${e.message}", e)
            onError()
        }
    }


    /**
     * Runs the repository call in a new coroutine, so callers return before it completes.
     */
    private fun setState(macA: String, grantWanAccess: Boolean?, ip: String, onError: () -> Unit) {
        coroutineScope.launch {
            when (lockingStrategy) {

                LockingStrategy.ENTIRE -> {
                    // A null grantWanAccess throws IllegalStateException inside the launched
                    // coroutine; applyState gets its ENTIRE arguments only from
                    // invokeEntireCallback, which always passes a Boolean.
                    setLockingEntire(
                        fritzProductMacAddress = macA,
                        ip = ip,
                        shouldEnableWanAccess = grantWanAccess
                            ?: throw IllegalStateException("InternetLockHelper: The flag to determine if WAN Access should be disallowed or not can not be null here!"),
                        onError = onError
                    )
                }

                // grantWanAccess plays no part in the profile path.
                LockingStrategy.BY_PROFILE -> {
                    setLockingByProfile(
                        fritzProductMacAddress = macA,
                        ip = ip,
                        onError = onError
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Checks run in order: firmware, then device lock, then profile access, then device
         * category. For example, wanDeviceLock true with profile DENIED on a WIFI device gives
         * LOCKED_ENTIRELY, and wanDeviceLock null with DENIED on a DECT device gives
         * LOCKED_BY_PROFILE.
         */
        fun resolveLockState(fritzOsVersionString: String?, deviceType: DeviceCategory, currentState: InternetLockState): InternetLockType {
            // A null version skips this check, while a known version below 7.19 makes every device
            // NOT_LOCKABLE regardless of its lock data.
            if (fritzOsVersionString != null && !FirmwareVersionUtils.isVersionAtLeast(
                    fritzOsVersionString,
                    major = 7,
                    minor = 19
                )
            ) {
                return InternetLockType.NOT_LOCKABLE
            }
            // Determine possible internet lock states
            return if (currentState.wanDeviceLock == true) {
                InternetLockType.LOCKED_ENTIRELY
            } else if (currentState.wanProfileAccessState == NetworkDevice.AccessState.DENIED) {
                InternetLockType.LOCKED_BY_PROFILE
            } else {
                // Reached only when neither lock is set. Because this when is an expression, any
                // new DeviceCategory entry must be assigned here before the code compiles.
                when (deviceType) {
                    DeviceCategory.MAIN_BOX,
                    DeviceCategory.FON,
                    DeviceCategory.DECT,
                    DeviceCategory.USB,
                    DeviceCategory.VPN,
                    DeviceCategory.UNKNOWN,
                    DeviceCategory.GUEST,
                    DeviceCategory.LLDP_SWITCH -> {
                        InternetLockType.NOT_LOCKABLE
                    }

                    DeviceCategory.MESHED_DEVICE,
                    DeviceCategory.MESHABLE_DEVICE,
                    DeviceCategory.AVM_DEVICE,
                    DeviceCategory.WIFI,
                    DeviceCategory.LAN,
                    DeviceCategory.PLC -> InternetLockType.UNLOCKED
                }
            }
        }
    }
}
