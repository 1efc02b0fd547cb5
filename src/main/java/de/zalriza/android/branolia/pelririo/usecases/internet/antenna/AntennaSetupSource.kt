/*
 * Declares how an antenna setup is started for a catalog, a tariff uid and a WAN connection, with
 * progress reported as a flow of Unit results.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.TariffCatalog
import app.tariff.WanConnection
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface AntennaSetupSource : ParameterizedComponent {
    fun startSetup(
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        mobile: WanConnection,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>>
}
