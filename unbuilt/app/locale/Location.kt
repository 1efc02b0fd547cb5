package app.locale

import app.wizard2.AustralianCity
import app.wizard2.ToggleState
import app.wizard2.WizardState
import device.info.StepStatus

/**
 * Wizard state for one location; time zone and annex may be null.
 */
internal data class Location(
    override val setupState: StepStatus,
    override val language: String,
    override val country: String,
    override val timeZone: AustralianCity?,
    override val annex: ToggleState?
) : WizardState
