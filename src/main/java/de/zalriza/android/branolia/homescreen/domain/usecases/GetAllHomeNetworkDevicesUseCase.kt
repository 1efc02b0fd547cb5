/*
 * Declares a use case that returns a flow of device-list results, called with the LoadSource at
 * which a request counts as finished and a flag choosing the cached stream.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import homescreen.LoadSource
import kotlinx.coroutines.flow.Flow

interface GetAllHomeNetworkDevicesUseCase : ParameterizedComponent {
    /**
     * The LoadSource takes effect only when useCache is true, as the implementation shows.
     */
    operator fun invoke(
        considerRequestFinished: LoadSource,
        useCache: Boolean
    ): Flow<DomainResult<List<HomeNetworkDevice>>>
}
