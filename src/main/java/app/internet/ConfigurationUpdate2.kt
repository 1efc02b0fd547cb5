/*
 * Exposes an update-check setting as EnabledState, forwarding the stored status and flag without
 * change.
 */
package app.internet

import device.info.EnabledState
import device.info.StepStatus

data class ConfigurationUpdate2(
    private val setupState: StepStatus,
    private val updateCheckEnabled: Boolean?
) : EnabledState {
    override val status: StepStatus get() = setupState
    override val isEnabled: Boolean? get() = updateCheckEnabled

    /**
     * Prints under the name without the 2 suffix, replacing the data class form.
     */
    override fun toString(): String =
        "ConfigurationUpdate(setupState=$setupState, updateCheckEnabled=$updateCheckEnabled)"
}
