/*
 * Read-only wizard state: a StepStatus config plus optional city, SSID, toggle and password.
 */
package app.wizard2

import device.info.StepStatus

interface WizardState {
	val config: StepStatus
	val city: AustralianCity?
	val ssid: String?
	val toggle: ToggleState?
	val password: String?
}
