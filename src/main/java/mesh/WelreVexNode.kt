/*
 * Models a network device as a tree node with optional connections and child nodes. Whether a node
 * is meshed, and whether any descendant is meshed, are both worked out once in the constructor, so
 * children must be fully built before their parent. The other queries walk the subtree recursively
 * on every call. The companion turns a NetworkDevice's interfaces into Connection values.
 */
package mesh

import de.zalriza.android.branolia.core.domain.utils.DoubleFormatter
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice

open class WelreVexNode(
  val macAddress: String,
  val children: List<WelreVexNode>,
  val modelName: String,
  val connections: List<Connection>?,
  val isAvmDevice: Boolean,
  val isLldpSwitch: Boolean = false,
  val connectedDevices: Int = 0,
) {

  /**
   * Depends only on connection types and the switch flag, so a later setWeak call never changes
   * it.
   */
  private val meshed: Boolean = computeMeshed(connections, isLldpSwitch)
  /**
   * Checks only the children and their cached flags, never this node itself. A child's isMeshed
   * may be overridden, as MeshMasterNode does to return true.
   */
  private val meshedDescendant = children.any() {
    it.isMeshed() || it.hasMeshedDescendant
  }

  open val hasMeshedDescendant: Boolean
    get() = meshedDescendant

  /**
   * Adds up this node's own count and the count of every descendant. For example, a root with 2
   * devices whose two children have 3 and 1, where the second child has a child with 4, gives 10.
   */
  fun countConnectedDevices(): Int {
    var count = connectedDevices
    children.forEach { count += it.countConnectedDevices() }
    return count
  }

  /**
   * Appends descendant names in pre-order and leaves out this node's own name. The caller owns the
   * list, and the list is never cleared here.
   */
  fun collectModelNames(result: MutableList<String>) {
    children.onEach {
      result.add(it.modelName)
      it.collectModelNames(result)
    }
  }

  /**
   * A null or empty connection list gives false.
   */
  fun hasMeshConnection(): Boolean {
    return connections?.any { it.type == ConnectionType2.MESHABLE } ?: false
  }

  fun hasMeshConnectionInTree(): Boolean {
    return hasMeshConnection() || children.any {
      it.hasMeshConnectionInTree()
    }
  }

  fun hasWeakConnection(): Boolean {
    return connections?.any { it.isWeak } ?: false
  }

  /**
   * Weakness and band must both hold on the same connection. Searching stops at the first match
   * found in this node or its subtree.
   */
  fun hasWeakConnectionOnBandInTree(band: WifiBand): Boolean {
    val hasWeakConnectionOnBand = connections?.any { it.isWeak && it.wifiBandType == band } ?: false
    return hasWeakConnectionOnBand || children.any {
      it.hasWeakConnectionOnBandInTree(band)
    }
  }

  fun hasWeakConnectionInTree(): Boolean {
    return hasWeakConnection() || children.any {
      it.hasWeakConnectionInTree()
    }
  }

  open fun isMeshed(): Boolean {
    return meshed
  }

  override fun toString(): String {
    return "WelreVexNode(\n" +
        "macAddress='$macAddress',\n" +
        "modelName='$modelName',\n" +
        "connections=$connections,\n" +
        "isMeshed=${isMeshed()},\n" +
        "children=$children\n" +
        ")"
  }

  /**
   * A link descriptor whose weak flag can change after creation. Its equality and hash include
   * that flag, so change it with care while an instance sits in a hashed collection.
   */
  class Connection(
    private var weak: Boolean,
    val type: ConnectionType2,
    val wifiBandType: WifiBand = WifiBand.NONE,
    val speed: Int = 0,
  ) {

    fun setWeak(isWeak: Boolean) {
      weak = isWeak
    }

    val isWeak: Boolean
      get() = weak

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Connection) return false

      if (weak != other.weak) return false
      if (type != other.type) return false
      if (wifiBandType != other.wifiBandType) return false
      if (speed != other.speed) return false

      return true
    }

    override fun hashCode(): Int {
      var result = weak.hashCode()
      result = 31 * result + type.hashCode()
      result = 31 * result + wifiBandType.hashCode()
      result = 31 * result + speed.hashCode()
      return result
    }

    override fun toString(): String {
      return "Connection(isWeak=$weak, type=$type, wifiBandType=$wifiBandType, speed=$speed)"
    }

  }

  enum class ConnectionType2 {
    WLAN,
    LAN,
    POWERLINE,
    NOT_MESHED,
    MESHABLE,
    DOWN_STREAM,
    UP_STREAM,
  }

  /**
   * NONE has an empty display string. The 2.4 label is produced by DoubleFormatter, while 5 and 6
   * are fixed text.
   */
  enum class WifiBand(val displayString: String) {
    NONE(""),
    BAND_2_4(DoubleFormatter.format2(2.4)),
    BAND_5("5"),
    BAND_6("6")
  }

  companion object {

    /**
     * Builds one Connection per interface, all with the given type and a speed of 0. A device with
     * no interfaces yields an empty list.
     */
    fun createConnections(
      networkDevice: NetworkDevice,
      connectionType: ConnectionType2,
    ): List<Connection> {
      val interfaces = networkDevice.interfaces ?: return emptyList()
      return interfaces.map { ndi ->
        val wifiBandType: WifiBand = when {
          ndi.isBridged -> WifiBand.BAND_2_4

          ndi.isVirtual -> WifiBand.BAND_5

          ndi.isDhcp -> WifiBand.BAND_6

          else -> WifiBand.NONE
        }
        Connection(
          weak = ndi.isConnected,
          type = connectionType,
          wifiBandType = wifiBandType,
          speed = 0
        )
      }
    }

    // Meshed means: at least one connection that is neither NOT_MESHED nor all MESHABLE, and not an LLDP switch.
    private fun computeMeshed(connections: List<Connection>?, isLldpSwitch: Boolean): Boolean {
      // For example, [NOT_MESHED, MESHABLE] passes both checks and returns true unless the node is
      // an LLDP switch. [MESHABLE, MESHABLE] returns false at the second check.
      if (connections.isNullOrEmpty() || connections.all { connection ->
          when (connection.type) {
            ConnectionType2.NOT_MESHED -> true
            else -> false
          }
        }) return false

      if (connections.all { connection ->
          when (connection.type) {
            ConnectionType2.MESHABLE -> true
            else -> false
          }
        }) return false

      if (isLldpSwitch) return false

      return true
    }

  }

}
