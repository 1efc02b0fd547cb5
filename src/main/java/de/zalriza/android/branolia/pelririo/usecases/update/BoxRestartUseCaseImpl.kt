/*
 * Restarts the box by passing the callback straight to the repository and returning its result
 * flow unchanged, with no mapping or state of its own.
 */
package de.zalriza.android.branolia.pelririo.usecases.update

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow

class BoxRestartUseCaseImpl(
    private val repository: PelriRioRepository
) : BoxRestartUseCase {

    override fun restartBox(onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> =
        repository.restartBox(onRestartTimeout)

}
