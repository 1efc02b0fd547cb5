package app.homenetwork2

import android.graphics.Point
import mesh.WelreVexNode

/**
 * Listener interface for mesh node click events.
 */
interface MeshNodeListener {
    /**
     * infoPoint is passed through unchanged from MeshView's click callbacks.
     */
    fun onNodeClick(welreVexNode: WelreVexNode, infoPoint: Point)
    fun onAggregatedNodeClick(welreVexNode: WelreVexNode, infoPoint: Point)
}
