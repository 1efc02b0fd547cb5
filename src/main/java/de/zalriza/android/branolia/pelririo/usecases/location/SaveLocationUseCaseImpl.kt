/*
 * Validates the wizard store, builds a location with its step marked DONE, and returns the
 * repository's save flow unchanged.
 */
package de.zalriza.android.branolia.pelririo.usecases.location

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.wizard2.WizardStore
import app.locale.Location as Location2
import device.info.StepStatus

class SaveLocationUseCaseImpl(
    private val repository: PelriRioRepository
) : SaveLocationUseCase {
    override fun invoke(locationConfig: WizardStore, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> {
        val country = locationConfig.name
        val catalogTitle = locationConfig.provider?.title

        // An empty or null name, or a null title, gives one error with a bare
        // IllegalArgumentException; an empty title passes, and city and toggleState are not
        // checked.
        if (country.isNullOrEmpty() || catalogTitle == null) {
            return flow {
                emit(DomainResult.ErrorResult(IllegalArgumentException()))
            }
        }

        // The name becomes language and the provider title becomes country.
        val location = Location2(
            setupState = StepStatus.DONE,
            language = country,
            country = catalogTitle,
            timeZone = locationConfig.city,
            annex = locationConfig.toggleState
        )

        return repository.putLocation(location, onRestartTimeout)
    }
}
