/*
 * Publishes the state of the Tam list to observers as LiveData, fed by two read paths and one
 * write path that all post into the same stateInternal, so the last value posted wins. initialize
 * polls the list use case through a PollingHandler while the given lifecycle is at least STARTED,
 * and refresh collects the use case's flow once. Both read paths pass through loadData, which
 * turns each DomainResult into a TamState. enableTam sends an enable or disable request through
 * the telephony repository and posts an update state.
 */
package de.zalriza.android.one.comfort.components.tam

import provider.DefaultComponentProvider

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.core.domain.PollingHandler
import de.zalriza.android.branolia.telephony.usecases.GetTamListUseCase
import de.zalriza.android.one.comfort.LoadState
import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.exceptions.FeatureUnavailableException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TamViewModel(
    useCaseProvider: ParameterizedComponentProvider = DefaultComponentProvider()
) : ViewModel() {

    /**
     * Starts as Idle and is written only with postValue from coroutines, so observers may see just
     * the latest value when several are posted before the main thread runs.
     */
    private val stateInternal = MutableLiveData<LoadState.TamState>(LoadState.TamState.Idle)
    val state: LiveData<LoadState.TamState>
        get() = stateInternal

    private val useCase: GetTamListUseCase =
        useCaseProvider.provide(GetTamListUseCase::class)

    /**
     * Bound to viewModelScope, so any polling it starts ends when the ViewModel is cleared.
     */
    private val cache = PollingHandler<List<Tam>>(coroutineScope = viewModelScope)

    /**
     * Keeps the lifecycle-bound collection so that a second initialize call cancels it instead of
     * adding a parallel poller.
     */
    private var job: Job? = null

    fun enableTam(tam: Tam, activate: Boolean) {
        viewModelScope.launch {
            // With no current telbeVia entry an empty label is passed on to the repository.
            val telbeViaUId = RepositoryProvider.telbeViaRepository.getCurrent()?.label ?: ""
            // Loading results are ignored. A success posts the returned data, and an error keeps
            // the tam so observers can tell which entry failed.
            RepositoryProvider.telephonyRepository.setTamEnabled(
                macAddressTelbeVia = telbeViaUId,
                tam = tam,
                enable = activate
            ).collect { domainResult ->
                when (domainResult) {
                    is DomainResult.SuccessResult -> {
                        stateInternal.postValue(LoadState.TamState.SuccessUpdate(domainResult.data))
                    }
                    is DomainResult.ErrorResult -> {
                        stateInternal.postValue(
                            LoadState.TamState.ErrorUpdate(tam = tam, exception = domainResult.exception)
                        )
                    }
                    is DomainResult.LoadingResult -> Unit
                }
            }
        }
    }

    fun initialize(lifecycle: Lifecycle) {
        job?.cancel()
        job = viewModelScope.launch {
            // The block is cancelled when the lifecycle falls below STARTED and runs again on
            // return, so startPollingUseCase is called anew each time.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Polling only forwards successful, non-empty TAM lists
                val tamFlow = cache.startPollingUseCase(useCase)
                    .filter { result ->
                        result is DomainResult.SuccessResult && result.data.isNotEmpty()
                    }
                // Because of the filter, only SuccessListLoad states reach the UI from this path,
                // never Loading or Error.
                loadData(tamFlow)
            }
        }
    }

    /**
     * Collects the unfiltered use case flow, so loading and error results are posted as well, and
     * this collection is not tied to any lifecycle.
     */
    fun refresh() {
        viewModelScope.launch {
            loadData(useCase.flow)
        }
    }

    private suspend fun loadData(tamFlow: Flow<DomainResult<List<Tam>>>) {
        tamFlow
            .map { tamListResult ->
                when (tamListResult) {
                    is DomainResult.SuccessResult -> {
                        LoadState.TamState.SuccessListLoad(tamListResult.data)
                    }
                    is DomainResult.ErrorResult -> {
                        // A FeatureUnavailableException yields ErrorUnavailable, and any other
                        // exception yields a plain Error.
                        if (tamListResult.exception is FeatureUnavailableException) {
                            LoadState.TamState.ErrorUnavailable(tamListResult.exception)
                        } else {
                            LoadState.TamState.Error(tamListResult.exception)
                        }
                    }
                    is DomainResult.LoadingResult -> {
                        LoadState.TamState.Loading
                    }
                }
            }
            .catch {
                emit(LoadState.TamState.Error(it))
            }
            .collect { stateInternal.postValue(it) }
    }
}
