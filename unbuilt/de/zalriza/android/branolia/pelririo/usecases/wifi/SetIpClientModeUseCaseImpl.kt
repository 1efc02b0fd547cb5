/*
 * Checks the box's reported update state and, when no action there has location "ipclient_lan",
 * looks up the matching tariff among the internet providers and asks the repository to store that
 * configuration. Data moves down a chain of hand-written collectors: update state goes to
 * InvokeResultFilter, provider catalogs go to TariffFilter, and the store result goes to
 * SetIpResultCollector. Each layer passes error and loading states straight through to one outer
 * flow. Every stage is collected inside the one before it, so the whole chain runs in the
 * coroutine collecting awaitRestart.
 */
package de.zalriza.android.branolia.pelririo.usecases.wifi

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import device.info.DeviceDetails
import app.tariff.TariffCatalog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class SetIpClientModeUseCaseImpl(
    private val repository: PelriRioRepository
) : WaitForBoxRestartUseCase {

    /**
     * Cold flow: nothing is observed until it is collected, and each new collection starts its own
     * observation of the update state.
     */
    override suspend fun awaitRestart(
        onRestartTimeout: () -> Unit,
        startDelay: Long
    ): Flow<DomainResult<Unit>> = flow {
        repository.observeUpdateState().collect(InvokeResultFilter(this, onRestartTimeout, startDelay))
    }

    /**
     * Called only from InvokeResultFilter; it passes startDelay and onRestartTimeout along
     * unchanged for the repository call.
     */
    private fun setIpClient(
        onRestartTimeout: () -> Unit,
        startDelay: Long
    ): Flow<DomainResult<Unit>> = flow {
        repository.observeInternetProviders().collect(TariffFilter(this, startDelay, onRestartTimeout))
    }

    private inner class  InvokeResultFilter(
        private val collector: FlowCollector<DomainResult<Unit>>,
        private val onRestartTimeout: () -> Unit,
        private val startDelay: Long
    ) : FlowCollector<DomainResult<DeviceDetails>> {

        override suspend fun emit(value: DomainResult<DeviceDetails>) {
            when(value) {
                is DomainResult.ErrorResult -> collector.emit(DomainResult.ErrorResult(value.exception))
                is DomainResult.LoadingResult -> collector.emit(DomainResult.LoadingResult())
                is DomainResult.SuccessResult -> {
                    // Nothing to switch when an entry already reports "ipclient_lan"
                    val isValid = value.data.actions?.none { it.location == "ipclient_lan" } == false
                    // Traced: actions null gives null == false, which is false, so the switch
                    // runs; actions with only location "x" gives none = true, so the switch runs;
                    // any "ipclient_lan" entry gives none = false, so it succeeds at once.
                    if (isValid) {
                        collector.emit(DomainResult.SuccessResult(Unit))
                        return
                    }
                    // The nested collect suspends handling of later update states until the
                    // provider flow completes.
                    setIpClient(onRestartTimeout, startDelay).collect(InvokeResultCollector(collector))
                }
            }
        }
    }

    private inner class TariffFilter(
        private val collector: FlowCollector<DomainResult<Unit>>,
        private val startDelay: Long,
        private val onRestartTimeout: () -> Unit
    ) : FlowCollector<DomainResult<List<TariffCatalog>>> {

        override suspend fun emit(value: DomainResult<List<TariffCatalog>>) {
            when (value) {
                is DomainResult.ErrorResult -> collector.emit(DomainResult.ErrorResult(value.exception))
                is DomainResult.LoadingResult -> collector.emit(DomainResult.LoadingResult())
                is DomainResult.SuccessResult -> {
                    // Catalogs are searched in list order, and the first tariff with that uid
                    // wins; the Pair is dropped at once and only the tariff is kept.
                    val tariff = value.data.firstNotNullOfOrNull { tariffCatalog ->
                        tariffCatalog.tariffs.firstOrNull { it.tariffUid == "ipclient_lan" }?.let {
                            Pair(tariffCatalog, it)
                        }
                    }?.second

                    if (tariff == null) {
                        val exception = Exception("Was not able to find tariff with uID \"ipclient_lan\" in supportedProviders.")
                        collector.emit(DomainResult.ErrorResult(exception))
                        return
                    }

                    // The tariff's description is used as the connection uid for the repository
                    // call.
                    val uid = tariff.description
                    if (uid == null) {
                        val exception = Exception("Was not able to find connectionUID for tariff $tariff.")
                        collector.emit(DomainResult.ErrorResult(exception))
                        return
                    }

                    // Note the constructor takes startDelay before onRestartTimeout, the reverse
                    // of InvokeResultFilter.
                    repository.putInternetConnectionConfigurationAsDone(uid, tariff.tariffUid, startDelay, onRestartTimeout)
                        .collect(SetIpResultCollector(collector))
                }
            }
        }
    }

    /**
     * Passes every state on with the same kind and payload; a loading state is rebuilt and carries
     * nothing from the input.
     */
    private class SetIpResultCollector(
        private val collector: FlowCollector<DomainResult<Unit>>
    ) : FlowCollector<DomainResult<Unit>> {

        override suspend fun emit(value: DomainResult<Unit>) {
            when (value) {
                is DomainResult.ErrorResult -> collector.emit(DomainResult.ErrorResult(value.exception))
                is DomainResult.LoadingResult -> collector.emit(DomainResult.LoadingResult())
                is DomainResult.SuccessResult -> collector.emit(DomainResult.SuccessResult(value.data))
            }
        }
    }

    private class InvokeResultCollector(
        private val collector: FlowCollector<DomainResult<Unit>>
    ) : FlowCollector<DomainResult<Unit>> {

        override suspend fun emit(value: DomainResult<Unit>) {
            when (value) {
                is DomainResult.ErrorResult -> collector.emit(DomainResult.ErrorResult(value.exception))
                is DomainResult.LoadingResult -> collector.emit(DomainResult.LoadingResult())
                is DomainResult.SuccessResult -> collector.emit(DomainResult.SuccessResult(value.data))
            }
        }
    }
}
