/*
 * Declares the use case that stores a cell phone number and area code as part of the antenna
 * internet configuration for the chosen tariff, reporting progress as a flow of
 * DomainResult<Unit>.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.TariffCatalog
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

/**
 * Use case to start enabling the antenna internet of the box.
 */
interface AntennaSaveTelephonyDataUseCase : ParameterizedComponent {

    fun invoke(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        cellPhoneNumber: String,
        areaCode: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
