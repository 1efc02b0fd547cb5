package de.zalriza.android.branolia.homenetwork.usecases

import de.zalriza.android.branolia.core.domain.DomainResult as ApiResult
import de.zalriza.android.branolia.homenetwork.usecases.WifiAdapterState as WifiAdapterViewGroup
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class WifiUseCase(
    private val repository: TelbeViaRepository = RepositoryProvider.getHomeNetworkRepository(),
    private val scope: CoroutineScope
) {

    companion object {
        private const val POLLING_PERIOD_MS = 60_000L
        private const val INTERVAL_NEXT_POLL_MS = 3_000L
    }

    /**
     * Maps the flow of single Wi-Fi adapters to a flow of grouped wifi adapters.
     */
    private fun Flow<ApiResult<List<WifiAdapter>>>.condense(): Flow<ApiResult<List<WifiAdapterViewGroup>>> {
        return map { result ->
            when (result) {
                is ApiResult.ErrorResult -> {
                    // Rebuilt rather than passed on, because the result carries a different data
                    // type.
                    ApiResult.ErrorResult(result.exception)
                }

                is ApiResult.LoadingResult -> {
                    // A loading result without data stays a loading result without data.
                    result.data?.let { ApiResult.LoadingResult(it.groupByMac()) } ?: ApiResult.LoadingResult()
                }

                is ApiResult.SuccessResult -> {
                    ApiResult.SuccessResult(result.data.groupByMac())
                }
            }
        }
    }

    // groups the adapters sharing the same unique key, in the order of their first occurrence
    private fun List<WifiAdapter>.groupByMac(): List<WifiAdapterViewGroup> {
        // Adapters with keys A, B, A give two groups: [A, A] and [B].
        return distinctBy {
            it.uniqueKey
        }.map { wifiAdapter ->
            WifiAdapterViewGroup(adapters = this.filter { it.uniqueKey == wifiAdapter.uniqueKey })
        }
    }

    /**
     * Observes the enabled status of a Wi-Fi adapter group.
     */
    fun observeWifiGroupEnabled(macA: String, wifiAdapterGroup: WifiAdapterViewGroup) =
        repository.observeWifiAdapterEnabled(macA, wifiAdapterGroup.adapters.first())


    /**
     * Gets a flow of Wi-Fi adapters grouped by their unique key.
     *
     * @param macAddressTelbeVia The mac address of the Fritz!Box to observe.
     * @return A flow of grouped Wi-Fi adapters.
     */
    fun getWifiAdapterGroups(
        macAddressTelbeVia: String
    ): Flow<ApiResult<List<WifiAdapterViewGroup>>> {
        return repository.observeWifiAdapters(macAddressTelbeVia).condense()
    }

    /**
     * Polls the grouped [de.zalriza.android.one.commondata.models.comfort.WifiAdapter]s every
     * [POLLING_PERIOD_MS] milliseconds. The first non-empty loading result is emitted as a success result.
     *
     * @param macAddressTelbeVia The mac address of the Fritz!Box to observe.
     * @return A flow of grouped Wi-Fi adapters.
     */
    fun startPollingWifiAdapter(
        macAddressTelbeVia: String
    ): SharedFlow<ApiResult<List<WifiAdapterViewGroup>>> {

        // Lives outside the flow builder, so only the first non-empty loading result in the
        // lifetime of the returned flow is promoted, even after sharing stops and restarts.
        var isInitial = true
        return flow {
            while (true) {
                // The next poll waits for the repository flow to complete, and the 60 s delay
                // counts from then.
                getWifiAdapterGroups(macAddressTelbeVia).collect { result ->

                    val emitter = if (result is ApiResult.LoadingResult) {
                        // Null or empty data is passed on as a loading result.
                        if (isInitial && result.data?.isNotEmpty() == true) {
                            isInitial = false
                            ApiResult.SuccessResult(result.data)
                        } else {
                            result
                        }
                    } else {
                        result
                    }

                    emit(emitter)
                }
                kotlinx.coroutines.delay(POLLING_PERIOD_MS)
            }
        }.shareIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(),
            1
        ) as SharedFlow<ApiResult<List<WifiAdapterViewGroup>>>
    }

    /**
     * Polls the WPS state every [INTERVAL_NEXT_POLL_MS] milliseconds.
     *
     * @param macA The mac address of the Fritz!Box to observe.
     * @param wifiAdapter The Wi-Fi adapter for which the wps state should be polled.
     * @return A flow of current wps state.
     */
    fun startPollingWpsState(
        macA: String,
        wifiAdapter: WifiAdapter
    ): SharedFlow<ApiResult<WifiAdapter.WpsStatus>> {
        return flow {
            while (true) {
                repository.getWifiAdapterState(macA, wifiAdapter).collect {
                    emit(it)
                }
                // As above, the 3 s pause starts only after the state flow completes.
                kotlinx.coroutines.delay(INTERVAL_NEXT_POLL_MS)
            }
        }.shareIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(),
            1
        )
    }

    /**
     * Sets the enabled status of a Wi-Fi adapter group.
     *
     * @param macA The mac address of the Fritz!Box.
     * @param wifiAdapterGroup The Wi-Fi adapter group to set.
     * @param enable Whether to enable or disable the Wi-Fi adapter group.
     * @return A flow of grouped Wi-Fi adapters.
     */
    fun setWifiGroupEnabled(
        macA: String,
        wifiAdapterGroup: WifiAdapterViewGroup,
        enable: Boolean
    ): Flow<ApiResult<List<WifiAdapterViewGroup>>> {
        val response =
            repository.setWifiAdaptersEnabled(
                macA,
                wifiAdapterGroup.adapters,
                enable
            )

        return response.condense()
    }
}
