/*
 * Repeatedly runs the repository's box search until it returns a box whose host matches none of
 * the given mesh nodes, waiting one second after each round with no new box. It then collects the
 * current device's info flow through an inner collector that holds that same box and overwrites
 * its host in place from a matching product's identifier. So the object returned is the one found
 * by the search, with any host update made during collection already applied once the collection
 * ends.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import wan.ProductInfo

/**
 * Polls the box search until a box is found that is not one of the existing mesh nodes,
 * then updates its host from the home network device list and returns it.
 */
internal class SearchForNewRepeaterConnectedByWifiWpsPollingUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
    private val homeNetworkRepository: TelbeViaRepository
) : MeshNodeSearchUseCase {

    companion object {
        /**
         * The tag comes from the interface's simple name, so log lines carry that name rather than
         * this class's.
         */
        private val TAG = MeshNodeSearchUseCase::class.java.simpleName
    }

    /**
     * Accepts only success results with data; failures and null data leave the box unchanged.
     */
    private inner class MeshNodeCollector(val box: BoxInfo) :FlowCollector<DomainResult<List<ProductInfo>>> {

        override suspend fun emit(value: DomainResult<List<ProductInfo>>) {
            if (value is DomainResult.SuccessResult<List<ProductInfo>>) {
                // Colons are stripped from the product name before matching, so a displayName of
                // "AA:BB:CC" becomes "AABBCC" and matches a displayHost of "AABBCC" or "BBCC".
                value.data?.firstOrNull { it.displayName?.replace(":", "")?.contains(box.displayHost) == true }?.let { mesh ->
                    mesh.identifier?.let { box.host = it }
                }
            }
        }
    }


    override suspend fun searchForNewRepeater(
        existingMeshNodes: List<BoxInfo>,
        timeout: Long,
        startDelay: Long
    ): BoxInfo? {
        Logger.debug(TAG, "start SearchForNewRepeaterConnectedByWifiWpsPollingUseCase")

        var lastFoundBox: BoxInfo? = null
        // The loop has no overall limit; timeout only bounds each search. An empty list accepts the
        // first box found.
        while (lastFoundBox == null) {
            // A box is new only if its host equals no known node's host, and the first such box in
            // the search order is taken.
            lastFoundBox =
                pelriRioRepository.searchFritzBoxes(timeout = timeout, startDelay = startDelay)
                    .firstOrNull { foundBox ->
                        existingMeshNodes?.none { knownMeshNode ->
                            foundBox.host == knownMeshNode.host
                        } == true
                    }
            if (lastFoundBox == null) {
                Logger.warn(TAG, "SearchForNewRepeaterConnectedByWifiWpsPollingUseCase - no repeater found")

                // Keep polling
                delay(1000)
            }
        }

        // The host logged here still comes from the search and is replaced afterwards from the
        // device list.
        Logger.debug(TAG, "SearchForNewRepeaterConnectedByWifiWpsPollingUseCase - result (may with wrong ip): $lastFoundBox")

        // The `!!` throws if there is no current device, so one must be set before this point.
        val activeDevice = RepositoryProvider.telbeViaRepository.getCurrent()!!
        homeNetworkRepository.observeDeviceInfo(activeDevice.label).collect(MeshNodeCollector(lastFoundBox))
        Logger.debug(TAG, "SearchForNewRepeaterConnectedByWifiWpsPollingUseCase - return $lastFoundBox")
        return lastFoundBox
    }
}
