/*
 * Restarts the box at its display host and, only when the response carries restart details, waits
 * for unavailability before handling the setup action.
 */
package de.zalriza.android.one.repository.pelririo

/* internal: PelriRioRepositoryImpl continuation helper */
internal suspend fun PelriRioRepositoryImpl.runFirmwareUpdate(onRestartTimeout: () -> Unit) {
    val setupResult = privacySource.restartBox(getOrCreateClient()!!, getCurrentBoxInfo()!!.displayHost)
    setupResult.restartDetails?.let {
        waitForFritzProductUnavailable(120000L, 10000L)
        handleSetupAction(it, onRestartTimeout)
    }
}
