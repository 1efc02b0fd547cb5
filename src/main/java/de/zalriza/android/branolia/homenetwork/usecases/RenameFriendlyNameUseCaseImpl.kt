package de.zalriza.android.branolia.homenetwork.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RenameFriendlyNameUseCaseImpl(
    private val homeNetworkRepository: TelbeViaRepository,
) : RenameFriendlyNameUseCase {

    override fun invoke(ipAddress: String, newName: String): Flow<DomainResult<Unit>> {
        // Throws NullPointerException when there is no current TelbeVia, at the invoke call and
        // before any flow is returned or collected.
        val telbeVia = RepositoryProvider.getTelbeViaRepository().getCurrent()!!
        // The current box's label is passed as the secret, while the injected repository performs
        // the rename.
        return homeNetworkRepository
            .setNetworkDeviceName(
                telbeViaMacA = telbeVia.label,
                ipAddress = ipAddress,
                name = newName
            )
            .map {
                // Keep the loading/error state, drop the success payload
                when (it) {
                    is DomainResult.ErrorResult -> DomainResult.ErrorResult(it.exception)
                    is DomainResult.LoadingResult -> DomainResult.LoadingResult(it.data)
                    is DomainResult.SuccessResult -> DomainResult.SuccessResult(it.data.let { })
                }
            }
    }
}
