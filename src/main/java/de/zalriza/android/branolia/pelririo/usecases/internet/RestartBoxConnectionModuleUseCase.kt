/*
 * Restarts the box connection module for one internet uid and access type, and returns a flow of
 * results.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.AccessType
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface RestartBoxConnectionModuleUseCase : ParameterizedComponent {
    fun restartBoxConnectionModule(
        internetUid: String,
        access: AccessType,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>>

}
