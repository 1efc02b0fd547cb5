/*
 * Declares a parameterized component that supplies the supported internet providers as a flow of
 * results, each wrapping a list of TariffCatalog.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Provides the supported internet providers.
 */
interface GetSupportedGalmeRexUseCase : ParameterizedComponent {

    fun getSupportedInternetProviders(): Flow<DomainResult<List<TariffCatalog>>>
}
