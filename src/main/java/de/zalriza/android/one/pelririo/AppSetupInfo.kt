/*
 * Immutable result handed to SetupCallback.onSetupFinished when setup completes.
 */
package de.zalriza.android.one.pelririo

data class AppSetupInfo(
    val setupFlow: SetupFinishMode,
    val resetAppData: Boolean,
    val boxMacA: String?,
    val telephonySetupAvailable: Boolean,
    val telephonyIsSetup: Boolean,
)
