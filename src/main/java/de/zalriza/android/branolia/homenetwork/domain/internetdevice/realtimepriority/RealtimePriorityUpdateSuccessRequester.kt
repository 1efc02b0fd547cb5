/*
 * Confirms a realtime priority toggle by reading the device back from the repository until its
 * isFirewallEnabled flag matches the target state or the timeout passes. startRequest launches one
 * coroutine that fetches once, then loops: check elapsed time, wait, fetch again, compare.
 * fetchDevice drains the repository flow through RequesterResultCollector, which writes the
 * matching device into a shared Ref holder. applyResult reports the flipped state, marks the ip
 * via ConnectionStateTracker and cancels the coroutine; the other exits report currentState
 * instead.
 */
package de.zalriza.android.branolia.homenetwork.domain.internetdevice.realtimepriority

import app.network4.FeatureState
import connection.ConnectionStateTracker
import connection.RequestHandler
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Verifies if the realtime priority of a device actually changed after a set request. Polls the Fritz Box
 * at one second intervals for up to ten seconds.
 */
class RealtimePriorityUpdateSuccessRequester(
    private val homeNetworkRepository: TelbeViaRepository
) : RequestHandler<FeatureState> {

    companion object {
        private const val TIMEOUT_IN_MS = 10000L // ten seconds
        private const val FREQUENCY_IN_MS = 1000L // every one second
    }

    /**
     * Polls whether the realtime priority for the device with the [ip] changed from [currentState]. Notifies [onFinished]
     * with the new state when the priority changed, or with [currentState] on error or when [TIMEOUT_IN_MS] has passed,
     * marking the [ip] via [markDisconnected][ConnectionStateTracker.markDisconnected].
     */
    override fun startRequest(
        coroutineScope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        macAddressTelbeVia: String,
        ip: String,
        currentState: FeatureState,
        onFinished: (FeatureState) -> Unit,
    ) {
        coroutineScope.launch(dispatcher) {

            // Elapsed time for the timeout counts from here, so the first fetch is included in the
            // ten seconds.
            val startTime = System.currentTimeMillis()


            // Null means no SuccessResult arrived or the last one held no device named like the
            // ip; the caller gets currentState and the coroutine ends without marking the ip.
            var device: NetworkDevice = fetchDevice(macAddressTelbeVia, ip, currentState, onFinished) ?: run {
                onFinished(currentState)
                return@launch
            }

            // The target is the opposite of currentState: ENABLED expects isFirewallEnabled false
            // and reports DISABLED, and the reverse for DISABLED.
            when (currentState) {
                FeatureState.ENABLED -> {
                    applyResult(device, ip, onFinished, this, enabled = false, FeatureState.DISABLED)
                }

                FeatureState.DISABLED -> {
                    applyResult(device, ip, onFinished, this, enabled = true, FeatureState.ENABLED)
                }

                FeatureState.NOT_AVAILABLE -> {
                    // The callback is reported before error throws IllegalStateException, which
                    // fails this coroutine.
                    onFinished(currentState)
                    error("This should never happen as startRequest() should never run for NotAvailable.")
                }
            }

            // With instant fetches, re-polls happen near 1 s, 2 s and so on up to 10 s, and the
            // check on the next pass, at about 10 s elapsed, reports currentState.
            while (true) {
                val timeDifference = System.currentTimeMillis() - startTime
                if (timeDifference >= TIMEOUT_IN_MS) {
                    onFinished(currentState)
                    ConnectionStateTracker.instance.markDisconnected(ip)
                    // cancel only marks this coroutine cancelled; the following delay throws
                    // CancellationException, which leaves the loop.
                    cancel()
                }

                delay(FREQUENCY_IN_MS)
                device = fetchDevice(macAddressTelbeVia, ip, currentState, onFinished) ?: run {
                    onFinished(currentState)
                    return@launch
                }

                when (currentState) {
                    FeatureState.ENABLED -> {
                        applyResult(device, ip, onFinished, this, enabled = false, FeatureState.DISABLED)
                    }

                    FeatureState.DISABLED -> {
                        applyResult(device, ip, onFinished, this, enabled = true, FeatureState.ENABLED)
                    }

                    FeatureState.NOT_AVAILABLE -> {
                        onFinished(currentState)
                        error("This should never happen as startRequest() should never run for NotAvailable.")
                    }
                }
            }
        }
    }

    private suspend fun fetchDevice(
        macAddressTelbeVia: String,
        ip: String,
        currentState: FeatureState,
        onFinished: (FeatureState) -> Unit
    ): NetworkDevice? {
        // The collector writes into this box; it stays null unless a SuccessResult arrives.
        val device = Ref.ObjectRef<NetworkDevice?>()
        val flow = homeNetworkRepository.getNetworkDevices(
            macAddressTelbeVia
        )

        // collect returns only after the flow completes, so a later SuccessResult overwrites an
        // earlier match, possibly with null.
        flow.collect(RequesterResultCollector(onFinished, currentState, ip, device))

        return device.element
    }

    private fun applyResult(
        device: NetworkDevice,
        ip: String,
        onFinished: (FeatureState) -> Unit,
        coroutineScope: CoroutineScope,
        enabled: Boolean,
        featureState: FeatureState
    ) {
        if (device.isFirewallEnabled == enabled) {
            Logger.info("UpdateSuccessRequester", "realtime priority for $ip was set to $enabled")
            onFinished(featureState)
            ConnectionStateTracker.instance.markDisconnected(ip)
            // The scope passed in is the launched coroutine, so this stops startRequest's loop at
            // its next delay.
            coroutineScope.cancel()
        }
    }
}
