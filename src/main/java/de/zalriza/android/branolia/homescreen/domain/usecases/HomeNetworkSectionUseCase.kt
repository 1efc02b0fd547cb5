/*
 * Declares a component that exposes the internet connection state as a flow of active-state
 * values.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import homescreen.ActiveState
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface HomeNetworkSectionUseCase : ParameterizedComponent {

    fun observeInternetState(): Flow<ActiveState>
}
