package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.Flow

/**
 * Use case to start enabling the antenna internet of the box.
 */
interface StartAntennaSetupUseCase {

    /**
     * Starts the setup from the provider and tariff choice alone. The results carry no error
     * cause.
     */
    fun invoke(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
