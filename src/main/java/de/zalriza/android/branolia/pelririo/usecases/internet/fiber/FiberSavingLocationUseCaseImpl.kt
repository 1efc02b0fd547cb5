/*
 * Saves a location by reading the box's current location from the box-info flow, copying it into a
 * request whose ssid is newCountry, and sending that request to the repository. After one initial
 * loading result, each box-info success that carries a location triggers one repository write, and
 * that write's results are emitted unchanged into the returned flow.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.fiber

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase
import de.zalriza.android.branolia.pelririo.usecases.GetPelriRioDataUseCaseImpl as BoxInfoUseCaseImpl
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import app.wizard2.AustralianCity
import app.wizard2.ToggleState
import app.wizard2.WizardState
import device.info.StepStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

internal class FiberSavingLocationUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository,
    private val useGetPelriRioDataUseCase: BoxInfoUseCase = BoxInfoUseCaseImpl(
        pelriRioRepository
    )
) : FiberSavingLocationUseCase {
    override fun saveLocation(newCountry: String, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> =
        flow {
            emit(DomainResult.LoadingResult())
            // Non-success results and a null location both map to null and are skipped, so
            // box-info errors never reach the collector.
            useGetPelriRioDataUseCase.observeBoxInfo()
                .map {
                    if (it is DomainResult.SuccessResult) {
                        it.data.location
                    } else {
                        null
                    }
                }
                .collect { location ->
                    location?.let {
                        pelriRioRepository.putLocation(
                            LocationRequest(
                                location,
                                newCountry
                            ), onRestartTimeout
                        ).collect(this::emit)
                    }
                }
        }

    /**
     * Keeps the source's config and password, sets city and toggle to null, and puts the passed
     * string in place of the source's ssid.
     */
    private class LocationRequest(source: WizardState, override val ssid: String) :
        WizardState {
        override val city: AustralianCity? = null
        override val toggle: ToggleState? = null
        override val config: StepStatus = source.config
        override val password: String? = source.password
    }
}
