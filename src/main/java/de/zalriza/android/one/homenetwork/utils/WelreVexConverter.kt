/*
 * Converts a flat list of NetworkDevice records into a MeshMasterNode tree rooted at the first
 * device whose connectionType is MASTER. convert runs three depth-first walks from that master
 * over childDevices. buildChildNodes turns mesh children into nested WelreVexNode trees, while
 * buildMeshableTree and buildNotMeshedTree collect repeaters and lay them out as single chains.
 * All walks share the visitedNames set, keyed by ipv6Address and cleared before each walk, so no
 * walk excludes devices already placed by another, and the object holds this state between calls.
 */
package de.zalriza.android.one.homenetwork.utils

import app.homenetwork.cards.NetworkDeviceCardMapper.countUnmeshedDevices
import app.homenetwork.cards.NetworkDeviceCardMapper.getConnectionType
import app.homenetwork.cards.NetworkDeviceCardMapper.getDeviceType
import app.homenetwork.cards.NetworkDeviceCardMapper.isRepeaterEligibleForMesh
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import mesh.MeshMasterNode
import mesh.WelreVexNode
import app.network4.MeshRole2 as MeshRole

/**
 * A converter for building Mesh Trees from Device lists.
 *
 * The master node is used as the only root for building the different kinds of trees.
 */

object WelreVexConverter {
    /**
     * Stops every recursive walk from revisiting a device. A device with a null or empty
     * ipv6Address is never recorded and simply ends the walk at that point.
     */
    private val visitedNames = HashSet<String>()

    /**
     * Orders devices by the natural order of getDeviceType, so devices of equal type compare as 0
     * and fall through to the tie-break.
     */
    private class PriorityComparator : Comparator<NetworkDevice> {
        override fun compare(o1: NetworkDevice, o2: NetworkDevice): Int {
            return compareValues(
                o1.getDeviceType(),
                o2.getDeviceType()
            )
        }
    }

    /**
     * Falls back to comparing uid with the given name comparator, treating a null uid as an empty
     * string so that it sorts first.
     */
    private class NameTieBreakComparator(
        private val priority: Comparator<NetworkDevice>,
        private val nameComparator: Comparator<String>
    ) : Comparator<NetworkDevice> {
        override fun compare(o1: NetworkDevice, o2: NetworkDevice): Int {
            val primaryResult = priority.compare(o1, o2)
            if (primaryResult != 0) return primaryResult
            return nameComparator.compare(o1.uid ?: "", o2.uid ?: "")
        }
    }

    /**
     * Consumes devices from the front, so recursion depth equals their count and the list is empty
     * afterwards. Each device becomes a node whose only child is the node for the next device,
     * turning [A, B, C] into the chain A -> B -> C, each node with a single connection of the
     * given type.
     */
    private fun buildTreeNodes(
        devices: MutableList<NetworkDevice>,
        connectionType: WelreVexNode.ConnectionType2
    ): List<WelreVexNode> {
        if (devices.isEmpty()) return emptyList()
        val device = devices.removeAt(0)
        val macAddress = device.ipv6Address ?: ""
        val deviceModel: String = device.modelName ?: ""
        val unmeshedDevicesCount = device.countUnmeshedDevices()
        val childNode = buildTreeNodes(devices, connectionType)
        return listOf(
            WelreVexNode(
                macAddress = macAddress,
                children = childNode,
                modelName = deviceModel,
                connections = listOf(
                    WelreVexNode.Connection(
                        false,
                        connectionType
                    )
                ),
                isAvmDevice = device.isRepeater,
                connectedDevices = unmeshedDevicesCount
            )
        )
    }

    /**
     * Collects all meshable devices, meaning all mesh devices that are one or more hops away in the
     * mesh structure.
     */
    private fun collectMeshDevices(
        result: MutableList<NetworkDevice>,
        current: NetworkDevice,
        parent: NetworkDevice?
    ) {
        // A device without an address is skipped along with everything reachable only through it.
        val name = current.ipv6Address
        if (name.isNullOrEmpty()) return
        if (visitedNames.contains(name)) return
        visitedNames.add(name)
        val childNodes = getActiveChildren(current)
        childNodes.forEach { child ->
            if (child != parent) {
                collectMeshDevices(result, child, current)
                // Each child is added after its own subtree, so master -> R1 -> R2 yields [R2,
                // R1]. Since only active children are walked, every entry is a repeater with a
                // model name.
                if (child.isRepeaterEligibleForMesh()) {
                    result.add(child)
                }
            }
        }
    }

    /**
     * Collects all devices that are not meshed to any repeater, meaning all not mesh devices
     * that are one or more hops away in the mesh structure
     */
    private fun collectNotMeshedDevices(
        result: MutableList<NetworkDevice>,
        current: NetworkDevice,
        parent: NetworkDevice?
    ) {
        val name = current.ipv6Address
        if (name.isNullOrEmpty()) return
        if (visitedNames.contains(name)) return
        visitedNames.add(name)
        val childNodes = getActiveChildren(current)
        childNodes.forEach { child ->
            if (child != parent) {
                collectNotMeshedDevices(result, child, current)
                // The same post-order applies here, and a child is kept only when both isWakeOnLan
                // and isPrioritized compare equal to false.
                if (child.isWakeOnLan == false && child.isPrioritized == false) {
                    result.add(child)
                }
            }
        }
    }

    /**
     * Duplicates by name are dropped, keeping the first occurrence. A null name counts as one
     * value, so only the first device with a null name survives.
     */
    private fun buildMeshableTree(current: NetworkDevice): List<WelreVexNode> {
        visitedNames.clear()

        val devices = mutableListOf<NetworkDevice>()
        collectMeshDevices(devices, current, null)

        val uniqueIds = mutableSetOf<String?>()
        val uniqueMeshableDevices = devices.filter {
            uniqueIds.add(it.name)
        }.toMutableList()
        return buildTreeNodes(uniqueMeshableDevices, WelreVexNode.ConnectionType2.MESHABLE)
    }

    /**
     * Clears the shared set again so this walk can revisit devices already seen by the meshable
     * walk. The collected devices are chained as NOT_MESHED.
     */
    private fun buildNotMeshedTree(current: NetworkDevice): List<WelreVexNode> {
        visitedNames.clear()
        val notMeshedDevices = mutableListOf<NetworkDevice>()
        collectNotMeshedDevices(notMeshedDevices, current, null)
        return buildTreeNodes(notMeshedDevices, WelreVexNode.ConnectionType2.NOT_MESHED)
    }

    /**
     * Builds the nested trees beneath current. Children are sorted by device type and then by uid,
     * case-insensitively, and each child's subtree is built before its own node. A child whose
     * getConnectionType is null is dropped together with its subtree, but the devices in that
     * subtree stay marked as visited.
     */
    private fun buildChildNodes(current: NetworkDevice, parent: NetworkDevice?): List<WelreVexNode> {
        val currentName = current.ipv6Address
        if (currentName.isNullOrEmpty()) return emptyList()
        if (visitedNames.contains(currentName)) return emptyList()
        visitedNames.add(currentName)

        val result = mutableListOf<WelreVexNode>()

        val childNodes = getMeshChildren(current)
        val comparator = NameTieBreakComparator(
            PriorityComparator(),
            String.CASE_INSENSITIVE_ORDER
        )
        val orderedChildNodes = childNodes.sortedWith(comparator)
        orderedChildNodes.forEach { child ->
            if (child != parent) {
                val childNodes = buildChildNodes(child, current)
                val connectionType = child.getConnectionType()
                // Mesh devices get the fixed model name SWITCH instead of their own.
                val modelName = if (child.isMeshDevice) "SWITCH" else child.modelName ?: ""
                if (connectionType != null) {
                    result.add(
                        WelreVexNode(
                            child.ipv6Address ?: "",
                            childNodes,
                            modelName,
                            mergeConnections(WelreVexNode.createConnections(child, connectionType)),
                            child.isRepeater,
                            child.isMeshDevice,
                            child.countUnmeshedDevices()
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Returns the direct children, distinct by address, that are repeaters with a model name
     * or that are reachable.
     */
    private fun getMeshChildren(current: NetworkDevice): List<NetworkDevice> {
        val uniqueIds = mutableSetOf<String?>()
        val uniqueNetworkDevices = current.childDevices.filter {
            uniqueIds.add(it.ipv6Address)
        }
        // && binds tighter than ||, so a mesh device passes even without the repeater flag or a
        // model name.
        return uniqueNetworkDevices.filter { it.isRepeater && it.modelName?.isNotEmpty() == true || it.isMeshDevice }
    }

    /**
     * Returns the direct children, distinct by address, that are repeaters with a model name.
     */
    private fun getActiveChildren(current: NetworkDevice): List<NetworkDevice> {
        val uniqueIds = mutableSetOf<String?>()
        val uniqueNetworkDevices = current.childDevices.filter {
            uniqueIds.add(it.ipv6Address)
        }
        return uniqueNetworkDevices.filter { it.isRepeater && it.modelName?.isNotEmpty() == true }
    }

    /**
     * Picks one representation by priority: the first LAN connection alone, else the first
     * POWERLINE connection alone, else for WLAN one connection per band, skipping band NONE.
     * Duplicates of a band are ORed into the kept connection's weak flag in place. For example,
     * two BAND_5 entries with weak false and true plus one BAND_2_4 entry yield [BAND_5 weak true,
     * BAND_2_4]. Lists with none of these types come back unchanged.
     */
    private fun mergeConnections(connections: List<WelreVexNode.Connection>): List<WelreVexNode.Connection> {
        connections.find { it.type == WelreVexNode.ConnectionType2.LAN }?.let {
            return listOf(it)
        }
        connections.find { it.type == WelreVexNode.ConnectionType2.POWERLINE }?.let {
            return listOf(it)
        }
        connections.find { it.type == WelreVexNode.ConnectionType2.WLAN }?.let {
            val aggregatedConnections = mutableListOf<WelreVexNode.Connection>()
            connections.filter { it.wifiBandType != WelreVexNode.WifiBand.NONE }.forEach { connection ->
                val existing = aggregatedConnections.find { it.wifiBandType == connection.wifiBandType }
                if (existing != null) {
                    existing.setWeak(existing.isWeak || connection.isWeak)
                } else {
                    aggregatedConnections.add(connection)
                }
            }
            return aggregatedConnections
        }
        return connections
    }

    fun convert(networkDevices: List<NetworkDevice>?): MeshMasterNode? {
        if (networkDevices.isNullOrEmpty()) {
            Logger.debug("WelreVexConverter","No mesh data - createWelreVex returned null for meshDevices: ${networkDevices}.")
            return null
        }
        // Only the first MASTER device is used. A master without an ipv6Address or modelName ends
        // the call with null, which is also what lets the !! below hold.
        val master = networkDevices.firstOrNull { it.connectionType == MeshRole.MASTER }
        if (master?.ipv6Address == null || master.modelName == null) {
            Logger.warning("WelreVexConverter", "No mesh master")
            return null
        }
        visitedNames.clear()
        val connectedMeshTrees = buildChildNodes(master, null) // returns mesh trees (connected children)
        val meshableTree = buildMeshableTree(master)
        val notMeshedTree = buildNotMeshedTree(master)
        // This flag reflects only the connected trees, not the meshable or not-meshed chains.
        val hasConnectedMeshedChildren = connectedMeshTrees.isNotEmpty()

        // Merge all trees: connected children + meshable + not meshed (order: connected first)
        val allChildren = connectedMeshTrees + meshableTree + notMeshedTree
        val meshMaster = MeshMasterNode(
            master.ipv6Address!!,
            allChildren,
            master.modelName!!,
            hasConnectedMeshedChildren,
            master.isRepeater,
            master.countUnmeshedDevices()
        )
        Logger.debug("WelreVexConverter", meshMaster.toString())
        return meshMaster
    }
}
