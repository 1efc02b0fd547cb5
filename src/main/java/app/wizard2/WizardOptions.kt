/*
 * Wizard choices: names, optional toggles and provider settings.
 */
package app.wizard2

interface WizardOptions {
    val names: List<String>
    val toggles: List<ToggleState>?
    val providers: List<ProviderSettings>
}
