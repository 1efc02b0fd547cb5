/*
 * Maps a locale choice onto WizardState: setup status becomes config, language becomes password,
 * country becomes ssid, city stays city and annex becomes toggle.
 */
package app.locale

import app.wizard2.AustralianCity
import app.wizard2.ToggleState
import app.wizard2.WizardState
import device.info.StepStatus

data class Location(
    val setupState: StepStatus,
    val language: String,
    val country: String,
    val timeZone: AustralianCity?,
    val annex: ToggleState?
) : WizardState {
    override val config get() = setupState
    override val password get() = language
    override val ssid get() = country
    override val city get() = timeZone
    override val toggle get() = annex
}
