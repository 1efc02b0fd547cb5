package tracking

import mesh.MeshMasterNode

/**
 * The events of the home network's mesh: the mesh topology shown, the steps to activate mesh and
 * the mesh and weak-connection hints opened or closed.
 */
interface Tracking {
    fun trackMeshTopologyShown(welreVex: MeshMasterNode)

    fun trackActivateMeshSteps(modelName: String)

    fun trackMeshHintVisibility(isVisible: Boolean, modelName: String)

    fun trackConnectionHintVisibility(isVisible: Boolean, modelName: String)
}
