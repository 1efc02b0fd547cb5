/*
 * Turns each repository emission of internet providers into a new DomainResult of the same kind,
 * holding the same data or exception.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetSupportedGalmeRexUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : GetSupportedGalmeRexUseCase {

    override fun getSupportedInternetProviders(): Flow<DomainResult<List<TariffCatalog>>> {
        // map runs once per emission, so the output keeps the order and timing of the repository
        // flow.
        return pelriRioRepository.observeInternetProviders().map {
            when (it) {
                is DomainResult.SuccessResult -> {
                    DomainResult.SuccessResult(data = it.data)
                }

                is DomainResult.ErrorResult -> {
                    DomainResult.ErrorResult(exception = it.exception)
                }

                is DomainResult.LoadingResult -> {
                    // A loading result keeps its partial data when there is some; with null data
                    // it becomes an empty LoadingResult().
                    it.data?.let { DomainResult.LoadingResult(data = it) }
                        ?: DomainResult.LoadingResult()
                }

            }
        }
    }
}
