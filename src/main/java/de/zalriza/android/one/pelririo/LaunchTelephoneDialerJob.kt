/*
 * Asks PhoneDialer to dial the number and, from its onSuccess callback, launches a coroutine in
 * the caller's scope that waits one second through DelayedSuccessJob before calling onSuccess.
 */
package de.zalriza.android.one.pelririo

import android.content.Context
import de.zalriza.android.one.utils.PhoneDialer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchTelephoneDialerJob(
    private val context: Context,
    private val telephoneNumber: String,
    private val onSuccess: () -> Unit,
) {

    fun run(scope: CoroutineScope) {
        PhoneDialer.dialNumber(
            context = context,
            number = telephoneNumber,
            onSuccess = { launchSuccessAfterDelay(scope, onSuccess) },
        )
    }

    /**
     * Cancelling the scope before the second elapses skips onSuccess.
     */
    private fun launchSuccessAfterDelay(dispatcher: CoroutineScope, onSuccess: () -> Unit) {
        dispatcher.launch {
            DelayedSuccessJob(onSuccess).run()
        }
    }
}
