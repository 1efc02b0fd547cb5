package app.locale

import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions

/**
 * Options offered by the wizard; modulation schemes may be null.
 */
data class SupportedLocations(
    override val languages: List<String>,
    override val countries: List<ProviderSettings>,
    override val dslModulationSchemes: List<ToggleState>?
) : WizardOptions
