/*
 * Root node of the mesh tree. It passes no connections to the base class, which alone would make
 * it unmeshed, and then reports itself as always meshed.
 */
package mesh

class MeshMasterNode(
  macAddress: String,
  children: List<WelreVexNode>,
  deviceModel: String,
  private val isMeshMaster: Boolean,
  isAvmDevice: Boolean,
  connectedDevices: Int,
) : WelreVexNode(
  macAddress = macAddress,
  children = children,
  modelName = deviceModel,
  connections = null,
  isAvmDevice = isAvmDevice,
  connectedDevices = connectedDevices
) {

  private val meshed = true

  /**
   * Overrides the base result, so parents that scan their children count this node as meshed.
   */
  override fun isMeshed(): Boolean {
    return meshed
  }

}
