/*
 * Models the loading lifecycle of three separate features as one closed state hierarchy, so a
 * `when` over one family can be exhaustive. Each family goes from Idle and Loading to a whole-list
 * result, a single-item update result, or an error carrying the Throwable.
 */
package de.zalriza.android.one.comfort

import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.Tam

/**
 * Nesting the families under one sealed root lets a single LoadState value hold any feature's
 * state, while each family can still be matched on its own.
 */
sealed class LoadState {
  sealed class TamState : LoadState() {
    object Idle : TamState()
    object Loading : TamState()
    data class Error(val exception: Throwable) : TamState()
    /**
     * ErrorUnavailable is kept apart from Error so callers can handle the two cases differently;
     * HomeNetworkState has no such case.
     */
    data class ErrorUnavailable(val exception: Throwable) : TamState()
    /**
     * ErrorUpdate keeps the Tam whose update failed, so that item is known along with the
     * exception.
     */
    data class ErrorUpdate(val tam: Tam, val exception: Throwable) : TamState()
    data class SuccessListLoad(val tams: List<Tam>) : TamState()
    data class SuccessUpdate(val tam: Tam) : TamState()
  }

  sealed class CallForwardingState : LoadState() {
    object Idle : CallForwardingState()
    object Loading : CallForwardingState()
    data class Error(val exception: Throwable) : CallForwardingState()
    data class ErrorUnavailable(val exception: Throwable) : CallForwardingState()
    data class ErrorUpdate(val callForwarding: CallForwarding, val exception: Throwable) : CallForwardingState()
    data class SuccessListLoad(val callForwardings: List<CallForwarding>) : CallForwardingState()
    data class SuccessUpdate(val callForwarding: CallForwarding) : CallForwardingState()
  }

  sealed class HomeNetworkState : LoadState() {
    object Idle : HomeNetworkState()
    object Loading : HomeNetworkState()
    data class Error(val exception: Throwable) : HomeNetworkState()
    /**
     * Carries the WifiAdapterState whose update failed, matching the ErrorUpdate cases of the
     * other two families.
     */
    data class ErrorUpdate(val data: WifiAdapterState, val exception: Throwable) : HomeNetworkState()
    data class SuccessListLoad(val data: List<WifiAdapterState>) : HomeNetworkState()
    data class SuccessUpdate(val data: WifiAdapterState) : HomeNetworkState()
  }
}
