/*
 * Implements login by passing the box info and credentials straight to the repository's credential
 * store call.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow

internal class BoxLoginUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : BoxLoginUseCase {
    override fun login(
        boxInfo: BoxInfo,
        userName: String,
        password: String
    ): Flow<DomainResult<Unit>> {
        // The repository's flow is returned as is, so the repository alone decides what it emits
        // and when its work runs.
        return pelriRioRepository.putBoxCredentials(boxInfo, userName, password)
    }
}
