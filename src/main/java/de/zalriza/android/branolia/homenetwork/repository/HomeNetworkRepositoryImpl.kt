/*
 * Turns the connection state of the current box into a stream of active or inactive statuses.
 * observeDeviceStates reads the label of the current telbeVia entry and asks the lazily fetched
 * ConnectivityHandler for that box's state. It converts that state to a Flow and wraps it, so each
 * value passes through toConnectionStatus as it is collected.
 */
package de.zalriza.android.branolia.homenetwork.repository

import androidx.lifecycle.asFlow
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import app.domain.devices.DeviceStateSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import mesh.ConnectionStatus

internal class HomeNetworkRepositoryImpl(private val telbeViaRepository: TelbeViaStore) : DeviceStateSource {

    /**
     * The handler is read from RepositoryProvider on first use and kept for the rest of this
     * instance's lifetime.
     */
    private val networkApiLazy = lazy { createNetworkApi() }

    private fun createNetworkApi(): ConnectivityHandler {
        return RepositoryProvider.connectivityHandler
    }

    private val networkApi: ConnectivityHandler
        get() = networkApiLazy.value

    /**
     * Wan, Lan and Vpn all count as ACTIVE, and every other state is INACTIVE.
     */
    fun toConnectionStatus(state: BoxConnectionState) = when (state) {
        is BoxConnectionState.Wan -> ConnectionStatus.ACTIVE
        is BoxConnectionState.Lan -> ConnectionStatus.ACTIVE
        is BoxConnectionState.Vpn -> ConnectionStatus.ACTIVE
        else -> ConnectionStatus.INACTIVE
    }

    override fun observeDeviceStates(): Flow<ConnectionStatus> {
        // With no current entry or a null label, an empty flow is returned that completes without
        // emitting anything.
        val boxLabel = telbeViaRepository.getCurrent()?.label
        return boxLabel?.let {
            val stateFlow = networkApi.observeBoxConnectionState(boxLabel).asFlow()
            MappedConnectionFlow(stateFlow, this)
        } ?: flowOf()
    }

    private class MappedConnectionFlow(
        private val upstream: Flow<BoxConnectionState>,
        private val repository: HomeNetworkRepositoryImpl
    ) : Flow<ConnectionStatus> {

        /**
         * Nothing runs until collection, and each collect collects the upstream again, mapping
         * every value in order.
         */
        override suspend fun collect(collector: FlowCollector<ConnectionStatus>) {
            upstream.collect(MappingCollector(collector, repository))
        }


        private class MappingCollector<T>(
            private val collector: FlowCollector<ConnectionStatus>,
            private val repository: HomeNetworkRepositoryImpl
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                collector.emit(repository.toConnectionStatus(value as BoxConnectionState))
            }
        }

    }
}
