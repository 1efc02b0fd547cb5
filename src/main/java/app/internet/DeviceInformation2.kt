/*
 * Reports port, mesh and SFP facts about a device through the SummaryState interface, mapping each
 * field onto a generic property.
 */
package app.internet

import device.info.SummaryState

data class DeviceInformation2(
    private val ethernetPorts: List<Any>,
    private val isPartOfMeshSet: Boolean?,
    private val isSfpModuleRequired: Boolean?
) : SummaryState {
    override val labels: List<Any> get() = ethernetPorts
    override val isWarning: Boolean? get() = isPartOfMeshSet
    override val isComplete: Boolean? get() = isSfpModuleRequired

    /**
     * Prints under the name without the 2 suffix.
     */
    override fun toString(): String =
        "DeviceInformation(ethernetPorts=$ethernetPorts, isPartOfMeshSet=$isPartOfMeshSet, isSfpModuleRequired=$isSfpModuleRequired)"
}
