package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.one.commondata.models.BoxInfo

/**
 * Use case for polling the box search until a new repeater connected by LAN is found
 */
interface SearchForNewRepeaterConnectedByLanPollingUseCase : ParameterizedComponent {
    /**
     * timeout and startDelay apply to each search round, not to the overall wait.
     */
    suspend fun invoke(timeout: Long, startDelay: Long = 0): BoxInfo?
}
