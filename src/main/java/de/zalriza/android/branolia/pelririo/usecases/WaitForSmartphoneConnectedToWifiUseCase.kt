/*
 * Declares a use case that takes an Android Context and a polling timeout and returns a Flow of
 * Boolean.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface WaitForSmartphoneConnectedToWifiUseCase : ParameterizedComponent {
    operator fun invoke(context: Context, pollingTimeout: Long): Flow<Boolean>
}
