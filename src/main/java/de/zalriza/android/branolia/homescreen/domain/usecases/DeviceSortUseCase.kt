/*
 * Declares a sorting component that takes a device list and returns a flow carrying the sorted
 * list in a domain result.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface DeviceSortUseCase: ParameterizedComponent {
    fun sortDevices(devices: List<HomeNetworkDevice>): Flow<DomainResult<List<HomeNetworkDevice>>>
}
