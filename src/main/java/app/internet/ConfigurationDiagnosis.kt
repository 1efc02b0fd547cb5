/*
 * Adapts a diagnosis step to ToggleState by forwarding each interface property to one constructor
 * value, with no logic of its own.
 */
package app.internet

import device.info.StepStatus
import device.info.ToggleState

data class ConfigurationDiagnosis(
    private val setupState: StepStatus,
    private val avmDataCollectionEnabled: Boolean?,
    private val isAvmDataCollectionActive: Boolean?
) : ToggleState {
    override val status: StepStatus get() = setupState
    /**
     * isEnabled reads the active flag, while isVisible reads the enabled flag.
     */
    override val isEnabled: Boolean? get() = isAvmDataCollectionActive
    override val isVisible: Boolean? get() = avmDataCollectionEnabled
}
