/*
 * Hands both timing values unchanged to the repository's box search and returns its list as is,
 * with no filtering or mapping.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository

class BoxInfoUseCaseImpl2(
    private val pelriRioRepository: PelriRioRepository
) : BoxInfoUseCase2 {

    override suspend fun fetchBoxInfos(timeout: Long, startDelay: Long): List<BoxInfo> {
        return pelriRioRepository.searchFritzBoxes(timeout, startDelay)
    }

}
