/*
 * Declares a suspending lookup that takes a context, a coroutine scope and device MAC strings, and
 * returns a reboot state or null.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import domain.RebootState
import kotlinx.coroutines.CoroutineScope

internal interface BoxDeviceLookupUseCase: ParameterizedComponent {
    suspend fun lookupBoxDevice(context: Context, scope: CoroutineScope, deviceMacs: List<String>): RebootState?
}
