/*
 * Receives the outcome of setup: finished with an AppSetupInfo, or cancelled.
 */
package de.zalriza.android.one.pelririo

interface SetupCallback {
    fun onSetupFinished(result: AppSetupInfo)
    fun onSetupCancelled()
}
