package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.CoroutineScope
import app.router.info.RouterInfo

/**
 * Use case for periodically polling the mesh information of the box
 */
interface MeshInformationPollingUseCase : ParameterizedComponent {
    /**
     * Results arrive through emitResult until stopPolling is called or coroutineScope is
     * cancelled.
     */
    fun startPolling(
            coroutineScope: CoroutineScope,
            emitResult: (DomainResult<RouterInfo>) -> Unit
    )

    fun stopPolling()
}
