/*
 * Converts mesh-topology API values into app models. The enum converters look up constants by
 * exact name, and toNetworkLink uses them to build a database NetworkLink for the given
 * macAddressTelbeVia.
 */
package app.mapper

import app.network4.ConnectionState2
import app.network4.DistanceState
import app.network4.InterfaceType
import app.network4.MeshRole2
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.efa.api.models.homenetwork.ClientPosition
import de.zalriza.efa.api.models.homenetwork.ConnectionState
import de.zalriza.efa.api.models.homenetwork.MeshNode
import de.zalriza.efa.api.models.homenetwork.MeshRole

object MeshNodeMapper {

  /**
   * Each valueOf in this object throws IllegalArgumentException when the API constant has no
   * same-named counterpart in the app enum.
   */
  fun MeshRole.toMeshRole(): MeshRole2 {
    return MeshRole2.valueOf(name)
  }

  fun ConnectionState.toConnectionState(): ConnectionState2 {
    return app.network4.ConnectionState2.valueOf(name)
  }

  /**
   * Both link types and interface types pass through here, so InterfaceType needs every
   * MeshNode.Type name.
   */
  fun MeshNode.Type.toMeshNodeType(): InterfaceType {
    return InterfaceType.valueOf(name)
  }

  fun ClientPosition.toClientPosition(): app.network4.DistanceState {
    return DistanceState.valueOf(name)
  }

  fun MeshNode.NodeLinks.toNetworkLink(
    macAddressTelbeVia: String
  ): NetworkLink {
    // A null learnedViaLldp is stored as false, so unknown and disabled look the same.
    return de.zalriza.android.one.database.models.NetworkLink(
      networkLinkId = uid,
      macAddressTelbeVia = macAddressTelbeVia,
      networkLinkType = linkType.toMeshNodeType(),
      networkLinkConnectionState = connectionState.toConnectionState(),
      maxDataRateReceiver = maxDataRateRx,
      maxDataRateTransmitter = maxDataRateTx,
      currentDataRateReceiver = curDataRateRx,
      currentDataRateTransmitter = curDataRateTx,
      isLearnedViaLldp = learnedViaLldp ?: false,
    )
  }
}
