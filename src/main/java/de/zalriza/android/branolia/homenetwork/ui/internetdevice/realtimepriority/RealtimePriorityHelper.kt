/*
 * Toggles a device's realtime priority. handleUpdateFor reads the card's current value, and
 * applyNewState flips the card at once, sends the new flag to the repository in a launched
 * coroutine, and passes the old state to a success requester whose callback writes the final state
 * back. A failed repository call marks the IP disconnected, logs the error and restores the
 * previous card value before user feedback is shown. The card's realtimePriority value is the
 * state that these steps share, while resolveState derives a state from the device category and a
 * nullable flag.
 */
package de.zalriza.android.branolia.homenetwork.ui.internetdevice.realtimepriority

import connection.ConnectionStateTracker
import connection.handleRequest
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.homenetwork.domain.internetdevice.realtimepriority.RealtimePriorityUpdateSuccessRequester
import de.zalriza.android.one.commondata.models.TelbeVia
import app.homenetwork.device.HomeNetworkDevice
import app.homenetwork.device.HomeNetworkDeviceUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.connection.ui.NetworkDeviceCardModel
import app.network4.DeviceCategory
import app.network4.FeatureState

/**
 * Toggles the realtime priority of a home network device and keeps its card model in sync.
 */
class RealtimePriorityHelper(
    private val homeNetworkRepository: TelbeViaRepository
) : HomeNetworkDeviceUpdater<FeatureState, RealtimePriorityHelper.RealtimePriorityState> {

    companion object {
        private const val TAG = "RealtimePriorityHelper"
    }

    /**
     * Resolve the feature state from the device type and the current state
     *
     * @param telbeVia TelbeVia of homeNetworkDevice
     * @param deviceType DeviceCategory of homeNetworkDevice
     *
     * @return FeatureState
     */
    override fun resolveState(
        telbeVia: TelbeVia?,
        deviceType: DeviceCategory,
        currentState: RealtimePriorityState
    ): FeatureState {
        // The main box is NOT_AVAILABLE whatever the flag says; for example, MAIN_BOX with
        // isRealtimePriorityEnabled = true still yields NOT_AVAILABLE.
        return if (deviceType == DeviceCategory.MAIN_BOX) FeatureState.NOT_AVAILABLE
        else {
            // The flag is Boolean?, so else catches only null, an unknown state, which maps to
            // NOT_AVAILABLE.
            when (currentState.isRealtimePriorityEnabled) {
                true -> FeatureState.ENABLED
                false -> FeatureState.DISABLED
                else -> FeatureState.NOT_AVAILABLE
            }
        }
    }

    /**
     * Handles updating the real time priority
     *
     * @param homeNetworkDevice the home network device to be updated
     * @param coroutineScope [CoroutineScope] for actually calling the update
     * @param telbeVia TelbeVia of homeNetworkDevice; nothing is updated if it is null
     * @param onFinished method that is called when updating has finished
     */
    override fun handleUpdateFor(
        homeNetworkDevice: HomeNetworkDevice,
        coroutineScope: CoroutineScope,
        telbeVia: TelbeVia?,
        onFinished: (() -> Unit)?,
        showUserFeedback: (() -> Unit)?
    ) {
        // Without a TelbeVia or an IP address the method returns without touching the card and
        // without calling onFinished or showUserFeedback.
        if (telbeVia != null) {
            val uiModel = homeNetworkDevice.networkDeviceCardModel
            val ipAddress = homeNetworkDevice.ipAddress

            if (ipAddress != null) {

                // This runs before the state check, so it also happens when the card is
                // NOT_AVAILABLE and no update follows.
                ConnectionStateTracker.markConnected(ipAddress)

                // A null card value gives a null state, which reaches the else branch below just
                // like NOT_AVAILABLE.
                val currentState = uiModel.realtimePriority.value?.toDeviceState()

                // Each branch toggles: ENABLED is sent as false with target DISABLED, and DISABLED
                // as true with target ENABLED; the old state is passed on so that a failure can
                // restore it.
                when (currentState) {
                    FeatureState.ENABLED -> {
                        applyNewState(
                            telbeVia = telbeVia,
                            ipAddress = ipAddress,
                            coroutineScope = coroutineScope,
                            uiModel = uiModel,
                            showUserFeedback = showUserFeedback,
                            onFinished = onFinished,
                            currentState = FeatureState.ENABLED,
                            targetState = FeatureState.DISABLED,
                            realtimePriorityEnabled = false,
                        )
                    }

                    FeatureState.DISABLED -> {
                        applyNewState(
                            telbeVia = telbeVia,
                            ipAddress = ipAddress,
                            coroutineScope = coroutineScope,
                            uiModel = uiModel,
                            showUserFeedback = showUserFeedback,
                            onFinished = onFinished,
                            currentState = FeatureState.DISABLED,
                            targetState = FeatureState.ENABLED,
                            realtimePriorityEnabled = true,
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun applyNewState(
        telbeVia: TelbeVia,
        ipAddress: String,
        coroutineScope: CoroutineScope,
        uiModel: NetworkDeviceCardModel,
        showUserFeedback: (() -> Unit)?,
        onFinished: (() -> Unit)?,
        currentState: FeatureState,
        targetState: FeatureState,
        realtimePriorityEnabled: Boolean,
    ) {

        // setState only launches the request and returns, so the card update below does not wait
        // for the repository; the trailing lambda is its onError.
        setState(
            macA = telbeVia.label,
            newState = realtimePriorityEnabled,
            ip = ipAddress,
            coroutineScope = coroutineScope
        ) {
            // On failure the card goes back to the state it had before the toggle.
            launchFeedbackCoroutine(coroutineScope, uiModel, currentState, showUserFeedback)
        }

        // set real time priority into UI model, so we see it immediately at the UI.
        uiModel.realtimePriority.value = targetState.toCardState()

        // The requester receives the pre-toggle state and reports a state through its callback,
        // which overwrites the card value set above and then calls onFinished.
        RealtimePriorityUpdateSuccessRequester(homeNetworkRepository).handleRequest(
            coroutineScope = coroutineScope,
            macAddress = telbeVia.label,
            ipAddress = ipAddress,
            currentState = currentState
        ) { state: FeatureState ->
            launchCompletionCoroutine(coroutineScope, uiModel, onFinished, state)
        }
    }

    /**
     * Reverts the card to currentState first and then calls the optional feedback, both inside a
     * coroutine launched in the given scope.
     */
    private fun launchFeedbackCoroutine(
        coroutineScope: CoroutineScope,
        uiModel: NetworkDeviceCardModel,
        currentState: FeatureState,
        showUserFeedback: (() -> Unit)?
    ) = coroutineScope.launch {
        uiModel.realtimePriority.value = currentState.toCardState()
        showUserFeedback?.invoke()
    }

    /**
     * Writes the state reported by the success requester into the card, then calls the optional
     * onFinished.
     */
    private fun launchCompletionCoroutine(
        coroutineScope: CoroutineScope,
        uiModel: NetworkDeviceCardModel,
        onFinished: (() -> Unit)?,
        state: FeatureState
    ) = coroutineScope.launch {
        uiModel.realtimePriority.value = state.toCardState()
        onFinished?.invoke()
    }

    /**
     * Sends newState for the device given by macA and ip; success triggers nothing more here, and
     * any Exception from the repository is caught instead of propagating.
     */
    fun setState(
        macA: String,
        newState: Boolean,
        ip: String,
        coroutineScope: CoroutineScope,
        onError: () -> Unit
    ) {
        coroutineScope.launch {
            try {
                homeNetworkRepository.setNetworkDeviceActive(macA, ip, newState)
            } catch (e: Exception) {
                // The IP is marked disconnected before logging and before onError runs, so the
                // tracker is updated before the card is reverted.
                ConnectionStateTracker.markDisconnected(ip)
                Logger.error(TAG, "Failure setRealtimePriority: ${e.message}", e)
                onError.invoke()
            }
        }
    }

    /**
     * Input to resolveState; a null flag means the priority is unknown, which gives NOT_AVAILABLE.
     */
    data class RealtimePriorityState(
        val isRealtimePriorityEnabled: Boolean?
    )
}
