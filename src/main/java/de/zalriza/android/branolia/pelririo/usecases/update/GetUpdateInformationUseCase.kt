/*
 * Declares a stream of update information that is started with a restart-timeout callback and
 * emitted as loading, success or error results.
 */
package de.zalriza.android.branolia.pelririo.usecases.update

import app.update.UpdateEntry
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface GetUpdateInformationUseCase : ParameterizedComponent {
    fun observeUpdateInformation(onRestartTimeout: () -> Unit): Flow<DomainResult<UpdateEntry>>
}
