/*
 * Turns the repository's stream of internet connection lists into a stream of single
 * ProductDetails. Loading and error results are passed on one to one, and each success list is
 * reduced to its first entry.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import app.tariff.ProductDetails
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetSimStatusUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : GetSimStatusUseCase {
    override fun invoke(): Flow<DomainResult<ProductDetails>> = flow {
        pelriRioRepository.observeInternetConnections().collect { result ->
            when (result) {
                is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult())
                is DomainResult.ErrorResult -> emit(DomainResult.ErrorResult(result.exception))
                is DomainResult.SuccessResult -> {
                    // A list of size one uses its only entry. Any other size is logged and the
                    // first entry is still used, so an empty list makes first() throw
                    // NoSuchElementException.
                    val details = if (result.data.size == 1) {
                        result.data.first()
                    } else {
                        Logger.log(
                            "FiberStatusPollingUseCase",
                            "Received ${result.data.size} internetUids. Will always use first here. Handle differently if wrong."
                        )
                        result.data.first()
                    }

                    emit(DomainResult.SuccessResult(details))
                }
            }
        }
    }
}
