/*
 * Holds the call-forwarding screen state as LiveData and fills it from three paths:
 * lifecycle-bound polling, a one-off refresh and per-entry enable or disable updates. Polling and
 * refresh both go through loadData, which turns each DomainResult into a CallForwardingState.
 * Updates post their own ErrorUpdate or SuccessUpdate states. Call initialize once the screen has
 * a lifecycle, or polling never starts.
 */
package de.zalriza.android.one.comfort.components.callforwarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.branolia.telephony.usecases.GetCallForwardingUseCase
import de.zalriza.android.one.comfort.LoadState.CallForwardingState
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import provider.DefaultComponentProvider

class CallForwardingViewModel(useCaseProvider: ParameterizedComponentProvider = DefaultComponentProvider()) :
    ViewModel() {
    /**
     * The running polling coroutine, kept so a repeated initialize can cancel it first.
     */
    private var job: Job? = null

    private val _state = MutableLiveData<CallForwardingState>(CallForwardingState.Idle)
    val state: LiveData<CallForwardingState>
        get() = _state

    private val callForwardingData = PollingHandler<List<CallForwarding>>(coroutineScope = viewModelScope)
    private val useCase: GetCallForwardingUseCase = useCaseProvider.provide(GetCallForwardingUseCase::class)

    fun enableCallForwarding(callForwarding: CallForwarding, activate: Boolean) {
        // A current repository entry is required here, because !! throws when getCurrent() returns
        // null.
        val macA = RepositoryProvider.telbeViaRepository.getCurrent()!!.label
        viewModelScope.launch {
            RepositoryProvider.telephonyRepository.setCallForwardingEnabled(macA, callForwarding, activate).collect {
                // Loading results are ignored, so the visible state stays unchanged until the
                // update succeeds or fails.
                when (it) {
                    is DomainResult.ErrorResult -> {
                        _state.value =
                            CallForwardingState.ErrorUpdate(callForwarding, it.exception)
                    }

                    is DomainResult.SuccessResult -> {
                        _state.value = CallForwardingState.SuccessUpdate(it.data)
                    }

                    is DomainResult.LoadingResult -> {
                        // do nothing
                    }
                }
            }
        }
    }

    fun initialize(lifecycle: Lifecycle) {
        // Cancelling first stops collectors from stacking when initialize is called again, for
        // example after the view is recreated.
        job?.cancel()
        job = viewModelScope.launch {
            // The block is cancelled when the lifecycle drops below STARTED and restarted on the
            // next start, so polling only runs while the screen is visible.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only non-empty success lists get through, so polling never shows Loading or
                // Error and an empty list keeps the previous state.
                callForwardingData.startPollingUseCase(useCase)
                    .filter { it is DomainResult.SuccessResult && it.data.isNotEmpty() }
                    .let { loadData(it) }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Unlike polling, the flow is not filtered here, so loading and error results reach
            // the state.
            loadData(useCase.flow)
        }
    }

    private suspend fun loadData(callForwardingFlow: Flow<DomainResult<List<CallForwarding>>>) {
        callForwardingFlow
            .map { value ->
                when (value) {
                    is DomainResult.ErrorResult -> {
                        val exception = value.exception
                        // FeatureUnavailableException gets its own state so the screen can tell it
                        // apart from other failures.
                        when (exception) {
                            is FeatureUnavailableException -> CallForwardingState.ErrorUnavailable(
                                exception
                            )

                            else -> CallForwardingState.Error(exception)
                        }
                    }

                    is DomainResult.LoadingResult -> CallForwardingState.Loading
                    is DomainResult.SuccessResult -> CallForwardingState.SuccessListLoad(value.data)
                }
            }
            .catch { emit(CallForwardingState.Error(it)) }
            .collect {
                // viewModelScope dispatches on the main thread, which setting LiveData.value
                // requires.
                _state.value = it
            }
    }
}
