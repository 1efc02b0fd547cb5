/*
 * Builds the database NetworkDeviceInterface from an API mesh interface. It borrows
 * MeshNodeMapper's enum conversions through with(), because they are member extensions of that
 * object.
 */
package app.mapper

import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.efa.api.models.homenetwork.MeshNode

object NetworkInterfaceMapper {

  fun MeshNode.NetworkInterface.toNetworkDeviceInterface(
    macAddressTelbeVia: String
  ): NetworkDeviceInterface {
    // lldpActive and linkDetected fall back to false when null. clientPosition is converted
    // without a null check, so a non-null value is needed here.
    return de.zalriza.android.one.database.models.NetworkDeviceInterface(
      networkInterfaceId = uid,
      macAddressTelbeVia = macAddressTelbeVia,
      macAddressNetworkInterface = macAddress,
      networkInterfaceName = name,
      networkInterfaceType = with(MeshNodeMapper) { interfaceType.toMeshNodeType() },
      wifiOperationMode = opmode,
      wifiSecurity = security,
      wifiClientPosition = with(MeshNodeMapper) { clientPosition.toClientPosition() },
      isLldpActive = lldpActive ?: false,
      isLinkDetected = linkDetected ?: false,
    )
  }
}
