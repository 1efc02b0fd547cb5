/*
 * Turns the callback-based Wi-Fi observer into one suspending answer: it starts the observer,
 * resumes with the first reported state, then stops the observer.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class WifiConnectionStateUseCaseImpl(
    private val wifiConnectionStateObserverUseCase: WifiConnectionStateObserverUseCase = WifiConnectionStateObserverUseCaseImpl(),
) :
    WifiConnectionStateUseCase {
    override suspend fun isWifiConnected(context: Context): Boolean? {
        return suspendCancellableCoroutine { continuation ->
            wifiConnectionStateObserverUseCase.start(
                context,
                WifiStateCallback(continuation)
            )
        }
    }

    /**
     * The class is inner so it can reach the outer observer and stop it.
     */
    private inner class WifiStateCallback(
        private val continuation: CancellableContinuation<Boolean?>
    ) : (Boolean, Boolean?) -> Unit {
        override fun invoke(isConnected: Boolean, isMeshSetup: Boolean?) {
            onStateChanged(isConnected, isMeshSetup)
        }

        fun onStateChanged(isConnected: Boolean, isMeshSetup: Boolean?) {
            // Only the first report resumes, because resuming twice would throw.
            if (continuation.isActive) {
                // Example: (false, anything) gives null, (true, true) gives false, and (true,
                // false) or (true, null) gives true.
                if (isConnected.not()) {
                    continuation.resume(null)
                } else if (isMeshSetup == true) {
                    continuation.resume(false)
                } else {
                    continuation.resume(true)
                }
            }
            // This runs on every report, even after the continuation has stopped being active.
            wifiConnectionStateObserverUseCase.stop()
        }

    }
}
