package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import app.tariff.ProductDetails
import kotlinx.coroutines.flow.Flow
import app.router.info.RouterInfo

/**
 * Observes the InternetConnection and BoxState flows.
 * Emits the InternetConnection matching [internetConnectionUid] together with the current mesh status,
 * or an error if either flow fails or no InternetConnection matches.
 */
interface AutoDetectMeshInformationPollingUseCase : ParameterizedComponent {
    /**
     * The pair holds the matching connection first and the router info second. Loading is emitted
     * until both sources succeed or one of them fails.
     */
    fun observeMeshInformation(
        internetConnectionUid: String
    ): Flow<DomainResult<Pair<ProductDetails, RouterInfo>>>
}
