/*
 * Receives each repository result for one polling fetch and records the outcome in the shared
 * device holder. Loading results are ignored, a SuccessResult stores the first device whose name
 * equals the ip, and an error reports currentState to the callback and marks the ip via
 * ConnectionStateTracker without touching the holder.
 */
package de.zalriza.android.branolia.homenetwork.domain.internetdevice.realtimepriority

import app.network4.FeatureState
import connection.ConnectionStateTracker
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class RequesterResultCollector(
    private val onFinished: (FeatureState) -> Unit,
    private val currentState: FeatureState,
    private val ip: String,
    private val device: Ref.ObjectRef<NetworkDevice?>
) : FlowCollector<DomainResult<List<NetworkDevice>>> {

    override suspend fun emit(value: DomainResult<List<NetworkDevice>>) {
        when (value) {
            is LoadingResult -> {}
            is ErrorResult -> {
                Logger.error("UpdateSuccessRequester", "Failure: ${value.exception.message}", value.exception)
                // The holder keeps its previous value here, so fetchDevice may still return a
                // device stored by an earlier SuccessResult of the same flow.
                onFinished(currentState)
                ConnectionStateTracker.instance.markDisconnected(ip)
            }

            is SuccessResult -> {
                device.element = value.data.firstOrNull { it.name == ip }
            }
        }

    }
}
