/*
 * Repeats a repository box search until it finds a box that is online and not secure, then returns
 * it. Each attempt reuses the same timeout and startDelay and waits one second after a miss. There
 * is no attempt limit, so the loop otherwise runs until cancelled or a search throws.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.delay

/**
 * Use case for polling the box search until a new repeater connected by LAN is found
 */
class SearchForNewRepeaterConnectedByLanPollingUseCaseImpl(
        private val repository: PelriRioRepository
) : SearchForNewRepeaterConnectedByLanPollingUseCase {

    companion object {
        private val TAG = SearchForNewRepeaterConnectedByLanPollingUseCaseImpl::class.java.simpleName
    }
    override suspend fun invoke(timeout: Long, startDelay: Long):BoxInfo? {
        Logger.instance.debug(TAG, "start SearchForNewRepeaterConnectedByLanPollingUseCase")
        var boxes =  repository.searchFritzBoxes(timeout, startDelay)
        // firstOrNull takes the first match in list order, so with several candidates the earliest
        // listed one is returned.
        var unsecureBox: BoxInfo? = boxes.firstOrNull { !it.isSecure && it.isOnline }

        while (unsecureBox == null) {
            Logger.instance.warn(TAG, "SearchForNewRepeaterConnectedByLanPollingUseCase - no repeater found")
            delay(1000)
            boxes = repository.searchFritzBoxes(timeout, startDelay)
            unsecureBox = boxes.firstOrNull { !it.isSecure && it.isOnline }
        }
        Logger.instance.debug(TAG, "SearchForNewRepeaterConnectedByLanPollingUseCase - return $unsecureBox")
        return unsecureBox
    }
}
