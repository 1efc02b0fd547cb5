/*
 * Declares an invokable use case that yields the current SIM status as a flow of DomainResult
 * wrapping ProductDetails.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.ProductDetails
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * UseCase to get the current SIM status.
 *
 */
interface GetSimStatusUseCase : ParameterizedComponent {
    operator fun invoke(): Flow<DomainResult<ProductDetails>>
}
