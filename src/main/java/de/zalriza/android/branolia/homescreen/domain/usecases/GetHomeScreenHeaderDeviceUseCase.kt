/*
 * Declares a use case that returns a flow of header-device results from a single invoke() with no
 * arguments.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeScreenHeaderDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface GetHomeScreenHeaderDeviceUseCase : ParameterizedComponent {
    operator fun invoke(): Flow<DomainResult<HomeScreenHeaderDevice>>
}
