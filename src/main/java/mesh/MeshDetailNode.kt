/*
 * Holds the details shown for one mesh node: model, display name, IP address, connections, mesh
 * role and two device flags. Equality and hashing cover all seven properties, so two instances
 * with the same values are interchangeable in sets, maps and list comparisons.
 */
package mesh

import app.network4.MeshRole2

class MeshDetailNode(
  val modelName: String,
  val displayName: String,
  val ipAddress: String,
  val connections: List<WelreVexNode.Connection>,
  val meshRole: MeshRole2 = MeshRole2.UNKNOWN,
  val isAvmDevice: Boolean,
  val isLldpSwitch: Boolean
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MeshDetailNode) return false

    if (modelName != other.modelName) return false
    if (displayName != other.displayName) return false
    if (ipAddress != other.ipAddress) return false
    // List equality compares each Connection with its own equals, which includes the mutable weak
    // flag. Calling setWeak on a shared connection therefore changes this node's equality and hash
    // code too.
    if (connections != other.connections) return false
    if (meshRole != other.meshRole) return false
    if (isAvmDevice != other.isAvmDevice) return false
    if (isLldpSwitch != other.isLldpSwitch) return false

    return true
  }

  /**
   * Folds each field in the same order as equals, multiplying by 31, so equal nodes always produce
   * equal hashes.
   */
  override fun hashCode(): Int {
    var result = modelName.hashCode()
    result = 31 * result + displayName.hashCode()
    result = 31 * result + ipAddress.hashCode()
    result = 31 * result + connections.hashCode()
    result = 31 * result + meshRole.hashCode()
    result = 31 * result + isAvmDevice.hashCode()
    result = 31 * result + isLldpSwitch.hashCode()
    return result
  }

  override fun toString(): String {
    return "MeshDetailNode(modelName=$modelName, displayName=$displayName, ipAddress=$ipAddress, connections=$connections, meshRole=$meshRole, isAcmeDevice=$isAvmDevice, isLldpSwitch=$isLldpSwitch)"
  }

}
