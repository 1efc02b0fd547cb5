/*
 * Mutable wizard holder; toggleState is read-only here, so every change goes through setToggle.
 */
package app.wizard2

interface WizardStore {
	var name: String?

	var options: WizardOptions?

	var provider: ProviderSettings?

	var city: AustralianCity?

	var state: WizardState?

	val toggleState: ToggleState?

	fun setToggle(toggleState: ToggleState?)
}
