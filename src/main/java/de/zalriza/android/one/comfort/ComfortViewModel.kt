/*
 * Combines three component view models into one ComfortState stream. Each component's LiveData is
 * observed for the model's whole lifetime, and every load state goes through handleUiState, which
 * caches the list it carries. refresh() clears the caches and sets pending, so one combined
 * Success is posted only after all three lists arrive. Outside a refresh, each single delivery
 * posts a Success at once. Call bindLifecycle before refresh so the components are initialized.
 */
package de.zalriza.android.one.comfort

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState
import de.zalriza.android.one.comfort.components.callforwarding.CallForwardingViewModel
import de.zalriza.android.one.comfort.components.tam.TamViewModel
import de.zalriza.android.one.comfort.components.wifi.WifiViewModel
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.Tam

class ComfortViewModel(
    private val callForwardingViewModel: CallForwardingViewModel,
    private val tamViewModel: TamViewModel,
    private val wifiViewModel: WifiViewModel
) : ViewModel() {
    companion object

    /**
     * A null cache means "not yet delivered in this cycle", while an empty list means the source
     * is unavailable.
     */
    private var callForwardings: List<CallForwarding>? = null
    private var tams: List<Tam>? = null
    private var wifiAdapterGroups: List<WifiAdapterState>? = null

    // Set by refresh(): success is only emitted once all three sources have delivered
    private var pending = false

    private val uiState = MutableLiveData<ComfortState>()
    private val callForwardingObserver = Observer<LoadState.CallForwardingState> { state -> handleUiState(state) }
    private val tamObserver = Observer<LoadState.TamState> { state -> handleUiState(state) }
    private val wifiObserver = Observer<LoadState.HomeNetworkState> { state -> handleUiState(state) }

    /**
     * observeForever is not tied to any lifecycle, so onCleared must remove these observers to
     * release the components.
     */
    init {
        callForwardingViewModel.state.observeForever(callForwardingObserver)
        tamViewModel.state.observeForever(tamObserver)
        wifiViewModel.state.observeForever(wifiObserver)
    }

    /**
     * One handler serves all three sources; the sealed LoadState makes the when exhaustive, so a
     * new subtype must be handled here.
     */
    private fun handleUiState(state: LoadState) {
        when (state) {
            is LoadState.CallForwardingState.ErrorUnavailable -> {
                callForwardings = emptyList()
                emitSuccessIfReady()
            }
            is LoadState.CallForwardingState.SuccessListLoad -> {
                callForwardings = state.callForwardings
                emitSuccessIfReady()
            }
            is LoadState.CallForwardingState.Loading -> {
                // During a refresh, any source starting to load switches the screen to Idle until
                // the combined result is ready.
                if (pending) {
                    uiState.postValue(ComfortState.Idle)
                }
            }
            is LoadState.CallForwardingState.Error -> postError(state.exception)
            // Update results from call forwarding do not change the combined state.
            LoadState.CallForwardingState.Idle,
            is LoadState.CallForwardingState.ErrorUpdate,
            is LoadState.CallForwardingState.SuccessUpdate -> {}

            is LoadState.TamState.ErrorUnavailable -> {
                tams = emptyList()
                emitSuccessIfReady()
            }
            is LoadState.TamState.SuccessListLoad -> {
                tams = state.tams
                emitSuccessIfReady()
            }
            is LoadState.TamState.Loading -> {
                if (pending) {
                    uiState.postValue(ComfortState.Idle)
                }
            }
            is LoadState.TamState.Error -> postError(state.exception)
            LoadState.TamState.Idle,
            is LoadState.TamState.ErrorUpdate,
            is LoadState.TamState.SuccessUpdate -> {}

            is LoadState.HomeNetworkState.SuccessListLoad -> {
                wifiAdapterGroups = state.data
                emitSuccessIfReady()
            }
            is LoadState.HomeNetworkState.Loading -> {
                if (pending) {
                    uiState.postValue(ComfortState.Idle)
                }
            }
            is LoadState.HomeNetworkState.Error -> postError(state.exception)
            is LoadState.HomeNetworkState.ErrorUpdate -> postError(state.exception)
            LoadState.HomeNetworkState.Idle,
            is LoadState.HomeNetworkState.SuccessUpdate -> {}
        }
    }

    /**
     * Ends the pending cycle, so later deliveries post Success one at a time. It does not post a
     * second Error while the current value is already an Error.
     */
    private fun postError(throwable: Throwable) {
        pending = false
        if (uiState.value !is ComfortState.Error) {
            uiState.postValue(ComfortState.Error(throwable))
        }
    }

    /**
     * Example: after refresh, call forwardings arrive and tams and Wi-Fi are still null, so
     * nothing is posted; when the third list arrives, pending clears and one Success carries all
     * three.
     */
    private fun emitSuccessIfReady() {
        if (pending) {
            if (callForwardings != null && tams != null && wifiAdapterGroups != null) {
                pending = false
                uiState.postValue(
                    ComfortState.Success(
                        callForwardings,
                        tams,
                        wifiAdapterGroups
                    )
                )
            }
        } else {
            // Outside a refresh, lists that have not arrived yet stay null in the posted Success.
            uiState.postValue(
                ComfortState.Success(
                    callForwardings,
                    tams,
                    wifiAdapterGroups
                )
            )
        }
    }

    fun getUiState(): LiveData<ComfortState> {
        return uiState
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        callForwardingViewModel.initialize(lifecycle)
        tamViewModel.initialize(lifecycle)
        wifiViewModel.initialize(lifecycle)
    }

    /**
     * Caches are cleared before the component refreshes start, so stale lists from the last cycle
     * cannot complete the new one.
     */
    fun refresh() {
        pending = true
        callForwardings = null
        tams = null
        wifiAdapterGroups = null
        callForwardingViewModel.refresh()
        tamViewModel.refresh()
        wifiViewModel.refresh()
    }

    override fun onCleared() {
        callForwardingViewModel.state.removeObserver(callForwardingObserver)
        tamViewModel.state.removeObserver(tamObserver)
        wifiViewModel.state.removeObserver(wifiObserver)
        super.onCleared()
    }
}
