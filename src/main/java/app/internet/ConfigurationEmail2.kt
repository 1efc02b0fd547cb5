/*
 * Holds an email setup step and exposes it as TitledState, with the stored address serving as the
 * title.
 */
package app.internet

import device.info.StepStatus
import device.info.TitledState

data class ConfigurationEmail2(
    private val setupState: StepStatus,
    private val receiveEnabled: Boolean?,
    private val address: String?
) : TitledState {
    override val status: StepStatus get() = setupState
    override val isEnabled: Boolean? get() = receiveEnabled
    override val title: String? get() = address

    /**
     * The printed name leaves out the 2 suffix of the class name.
     */
    override fun toString(): String =
        "ConfigurationEmail(setupState=$setupState, receiveEnabled=$receiveEnabled, address=$address)"
}
