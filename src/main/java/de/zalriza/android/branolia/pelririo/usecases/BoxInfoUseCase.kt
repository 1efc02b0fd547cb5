/*
 * Declares one operation that streams domain results carrying a device overview, so callers can
 * follow its loading, success and error states.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import device.info.DeviceOverview
import kotlinx.coroutines.flow.Flow

internal interface BoxInfoUseCase: ParameterizedComponent{
    fun observeBoxInfo(): Flow<DomainResult<DeviceOverview>>
}
