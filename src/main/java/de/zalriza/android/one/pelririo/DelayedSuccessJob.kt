/*
 * Suspends for one second, then invokes the given callback once per run.
 */
package de.zalriza.android.one.pelririo

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

class DelayedSuccessJob(
    private val onSuccess: () -> Unit,
) {
    
    suspend fun run() {
        delay(1.seconds)
        onSuccess()
    }
}
