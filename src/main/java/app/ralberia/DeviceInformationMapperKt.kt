package app.ralberia

import app.internet.DeviceInformation2
import app.internet.EthernetPortModel
import de.zalriza.efa.api.models.pelririo.DeviceInformation
import de.zalriza.efa.api.models.pelririo.DeviceInformationEthernetPortsInner

/** Maps the generated [DeviceInformation] DTO to the domain [DeviceInformation2] model. */
fun DeviceInformation.toDeviceInfo(): DeviceInformation2 {
    // The port list is mapped directly and is never null-checked, while the mesh and SFP flags are
    // copied unchanged.
    return DeviceInformation2(
        ethernetPorts = ethernetPorts.toEthernetPorts(),
        isPartOfMeshSet = isPartOfMeshSet,
        isSfpModuleRequired = isSfpModuleRequired
    )
}

/** Converts a list of [DeviceInformationEthernetPortsInner] DTOs to a list of [EthernetPortModel]s. */
private fun List<DeviceInformationEthernetPortsInner>.toEthernetPorts(): List<EthernetPortModel> {
    // Order is kept and each port keeps only its uid. An empty DTO list gives an empty list.
    return this.map {
        EthernetPortModel(
            it.UID
        )
    }
}
