/*
 * Declares a component that exposes connection status as a flow of possibly null values.
 */
package app.homenetwork

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow
import mesh.ConnectionStatus

interface HomeNetworkFlowUseCase : ParameterizedComponent {

    fun observeStates(): Flow<ConnectionStatus?>
}
