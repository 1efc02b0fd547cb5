/*
 * Declares a use case that takes a caller's CoroutineScope and returns a Flow of Boolean
 * connection values.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface ObserveWifiConnectionUseCase : ParameterizedComponent {
    fun observeWifiConnection(coroutineScope: CoroutineScope): Flow<Boolean>
}
