/*
 * Stores the wizard location on the box through the email source, then handles the setup action
 * with the timeout callback only if restart details come back.
 */
package de.zalriza.android.one.repository.pelririo

import app.wizard2.WizardState

/* internal: PelriRioRepositoryImpl continuation helper */
internal suspend fun PelriRioRepositoryImpl.saveLocation(
    location: WizardState,
    onRestartTimeout: () -> Unit
) {
    val setupResult = emailSource.putLocation(
        getOrCreateClient()!!,
        getCurrentBoxInfo()!!.displayHost,
        location
    )
    setupResult.restartDetails?.let {
        handleSetupAction(it, onRestartTimeout)
    }
}
