/*
 * Counts devices in a node tree by a recursive depth-first walk. Each node whose isAvmDevice is
 * set adds one to the device count and one to either the meshed or the meshable count, depending
 * on isMeshed; other nodes add nothing but their children are still visited. countWelreVex creates
 * a fresh WelreVexNodeCount for each call, so device count always equals meshed plus meshable.
 */
package welrevex

import mesh.WelreVexNode

object WelreVexCounter {
    /**
     * A node reachable along two paths is counted once per path; recursion depth equals tree
     * depth.
     */
    private fun countNodes(startNode: WelreVexNode, count: WelreVexNodeCount) {
        // Example: a meshed AVM root with an unmeshed AVM child and a non-AVM child gives 2
        // devices, 1 meshed, 1 meshable.
        if (startNode.isAvmDevice) {
            count.setAvmDevicesCount(count.getAvmCount() + 1)
            if (startNode.isMeshed()) {
                count.setMeshedDevicesCount(count.getMeshedCount() + 1)
            } else {
                count.setMeshableDevicesCount(count.getMeshableCount() + 1)
            }
        }

        for (child in startNode.children) {
            countNodes(child, count)
        }
    }

    fun countWelreVex(startNode: WelreVexNode): WelreVexNodeCount {
        val nodeCount = WelreVexNodeCount()
        countNodes(startNode, nodeCount)
        return nodeCount
    }

    /**
     * Each count has two getters with different names that return the same field.
     */
    class WelreVexNodeCount(
        private var avmDevicesCount: Int = 0,
        private var meshedDevicesCount: Int = 0,
        private var meshableDevicesCount: Int = 0
    ) {
        fun getAvmDevicesCount(): Int {
            return avmDevicesCount
        }

        fun getMeshedDevicesCount(): Int {
            return meshedDevicesCount
        }

        fun getMeshableDevicesCount(): Int {
            return meshableDevicesCount
        }

        fun getAvmCount(): Int {
            return avmDevicesCount
        }

        fun getMeshableCount(): Int {
            return meshableDevicesCount
        }

        fun getMeshedCount(): Int {
            return meshedDevicesCount
        }

        fun setAvmDevicesCount(value: Int) {
            avmDevicesCount = value
        }

        fun setMeshableDevicesCount(value: Int) {
            meshableDevicesCount = value
        }

        fun setMeshedDevicesCount(value: Int) {
            meshedDevicesCount = value
        }

        /**
         * Two counts are equal when all three numbers match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            } else if (other !is WelreVexNodeCount) {
                return false
            } else {
                val that = other
                if (avmDevicesCount != that.avmDevicesCount) {
                    return false
                } else if (meshedDevicesCount != that.meshedDevicesCount) {
                    return false
                } else {
                    return meshableDevicesCount == that.meshableDevicesCount
                }
            }
        }

        override fun hashCode(): Int {
            val avmHash = Integer.hashCode(avmDevicesCount)
            val meshedHash = Integer.hashCode(meshedDevicesCount)
            val meshableHash = Integer.hashCode(meshableDevicesCount)
            // Combines the three counts with factor 31; counts 1, 1 and 0 give (1 * 31 + 1) * 31 +
            // 0 = 992.
            return ((avmHash * 31 + meshedHash) * 31 + meshableHash)
        }

        override fun toString(): String {
            return "WelreVexNodeCount(avmDevicesCount=" + avmDevicesCount + ", meshedDevicesCount=" + meshedDevicesCount + ", meshableDevicesCount=" + meshableDevicesCount + ")"
        }
    }
}
