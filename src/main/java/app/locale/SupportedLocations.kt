/*
 * Exposes available languages, countries and optional DSL modulation schemes as WizardOptions
 * names, providers and toggles, passing each list through as it is.
 */
package app.locale

import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions

data class SupportedLocations(
    val languages: List<String>,
    val countries: List<ProviderSettings>,
    val dslModulationSchemes: List<ToggleState>?
) : WizardOptions {
    override val names get() = languages
    override val providers get() = countries
    override val toggles get() = dslModulationSchemes
}
