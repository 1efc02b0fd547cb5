/*
 * Supplies the home-screen header with the current box's identity, internet link state and
 * connection activity as flows. Each observe method first reads the current box from the store,
 * and without one it returns a flow that completes without emitting. Link and provider data come
 * from the home-network repository. Activity comes from the connectivity handler, which is fetched
 * lazily.
 */
package de.zalriza.android.branolia.homescreen.repository

import analytics.AnalyticsHelper
import androidx.lifecycle.asFlow
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import app.home.model.HomeScreenHeaderDevice
import homescreen.ActiveState
import homescreen.ConnectionRepository
import homescreen.InternetState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.network4.LinkState

internal class HomeScreenHeaderRepositoryImpl(
    private val telbeViaRepository: TelbeViaStore,
    private val homeNetworkRepository: TelbeViaRepository,
) : ConnectionRepository {

    /**
     * Resolved on first use through getBoxConnection, so constructing the repository does not
     * touch the provider.
     */
    private val boxConnectionLazy: Lazy<ConnectivityHandler> = lazy { RepositoryProvider.connectivityHandler }

    /**
     * Passes any exception handed to it to analytics. It is added to the context only around the
     * box-info collection.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AnalyticsHelper.logException(exception)
        }
    }

    override fun observeMeshInfo(): Flow<DomainResult<HomeScreenHeaderDevice>> {
        // The box is read once, when observeMeshInfo is called, so a later change of current box
        // does not reach an already returned flow.
        val telbeVia = telbeViaRepository.getCurrent() ?: return flowOf()
        val (deviceFriendlyName, deviceModelName, deviceMacAddress) =
            Triple(telbeVia.name, telbeVia.model.orEmpty(), telbeVia.label)

        // channelFlow allows send from inside the nested collect, and flowOn moves the upstream
        // work to Dispatchers.IO. A loading placeholder with unavailable internet and a blank
        // provider is always emitted first.
        return channelFlow {
            val headerDevice = HomeScreenHeaderDevice(
                deviceFriendlyName = deviceFriendlyName,
                deviceModelName = deviceModelName,
                deviceLinkStatus = InternetState.INTERNET_UNAVAILABLE,
                deviceServiceProviderName = ""
            )
            send(DomainResult.LoadingResult(headerDevice))

            withContext(exceptionHandler) {
                // Upstream loading results are dropped because a loading value was already sent.
                // Each success emits a copy of the placeholder with the new status and provider,
                // and errors are rewrapped with the same exception.
                homeNetworkRepository.observeBoxInfo(deviceMacAddress).collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> Unit
                        is DomainResult.SuccessResult -> {
                            val wanProperties = result.data
                            // For example, a wanLinkState of UP gives connected, while null gives
                            // unavailable.
                            val deviceLinkStatus =
                                wanProperties.wanLinkState?.toInternetConnectionState()
                                    ?: InternetState.INTERNET_UNAVAILABLE
                            val deviceServiceProviderName = wanProperties.wanActiveProviderName ?: ""
                            send(
                                DomainResult.SuccessResult(
                                    headerDevice.copy(
                                        deviceLinkStatus = deviceLinkStatus,
                                        deviceServiceProviderName = deviceServiceProviderName
                                    )
                                )
                            )
                        }
                        is DomainResult.ErrorResult -> send(DomainResult.ErrorResult(result.exception))
                    }
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * A live stream: the handler's LiveData of connection states is turned into a flow, and each
     * state is mapped to ACTIVE or INACTIVE. A missing box or label gives an empty flow.
     */
    override fun observeInternetState(): Flow<ActiveState> =
        telbeViaRepository.getCurrent()
            ?.label
            ?.let { getBoxConnection().observeBoxConnectionState(it).asFlow() }
            ?.map { it.toActiveState() }
            ?: flowOf()

    /**
     * Unlike observeInternetState, this emits one snapshot value read at call time. A null state
     * or missing label yields INACTIVE.
     */
    override fun observeActiveState(): Flow<ActiveState> {
        telbeViaRepository.getCurrent()?.label?.let { label ->
            val boxConnectionState = getBoxConnection().getBoxConnectionState2(label)
            return flowOf(boxConnectionState?.toActiveState() ?: ActiveState.INACTIVE)
        }
        return flowOf(ActiveState.INACTIVE)
    }

    private fun getBoxConnection() = boxConnectionLazy.value

    /**
     * Only Lan, Vpn and Wan count as active. Every other connection state is inactive.
     */
    fun BoxConnectionState.toActiveState(): ActiveState =
        if (this is BoxConnectionState.Lan || this is BoxConnectionState.Vpn || this is BoxConnectionState.Wan) {
            ActiveState.ACTIVE
        } else {
            ActiveState.INACTIVE
        }

    /**
     * The when is exhaustive over the four link states with no else branch, so a new LinkState
     * constant stops this compiling until it is mapped.
     */
    fun LinkState.toInternetConnectionState(): InternetState {
        return when (this) {
            LinkState.UP -> InternetState.INTERNET_CONNECTED
            LinkState.DOWN -> InternetState.INTERNET_DISCONNECTED
            LinkState.INITIALIZING -> InternetState.INTERNET_CONNECTING
            LinkState.UNAVAILABLE -> InternetState.INTERNET_UNAVAILABLE
        }
    }
}
