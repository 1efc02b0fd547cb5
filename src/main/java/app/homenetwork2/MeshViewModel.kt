package app.homenetwork2

import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.homenetwork.utils.WelreVexConverter
import de.zalriza.android.one.homenetwork.view.MeshView
import mesh.MeshMasterNode
import mesh.WelreVexNode
import tracking.Tracking

/**
 * ViewModel for the mesh tree visualization.
 * Builds the mesh topology and provides it via LiveData.
 */
class MeshViewModel(
    private val welreVexConverter: WelreVexConverter,
    val meshViewHeaderViewModel: MeshModelGroupViewModel,
    private val tracking: Tracking
) : ViewModel() {

    private companion object {
        private const val TAG = "MeshViewModel"
    }

    /**
     * Stays null until the first conversion that returns a tree.
     */
    private val mutableWelreVex = MutableLiveData<MeshMasterNode?>(null)
    private val mutableVisibility = MutableLiveData(false)

    /** The built mesh tree to display */
    val welreVex: LiveData<MeshMasterNode?>
        get() = mutableWelreVex

    /** Whether the mesh view should be visible */
    val visibility: LiveData<Boolean> = mutableVisibility

    /** Optional listener for node click events */
    private var listener: MeshNodeListener? = null

    /**
     * The listener can be replaced at any time. Passing null stops forwarding clicks.
     */
    fun setNodeListener(listener: MeshNodeListener?) {
        this.listener = listener
    }

    /**
     * Sets the network devices to build the mesh tree from.
     * This triggers the mesh tree building logic.
     *
     * @param networkDevices List of all network devices to build tree from
     */
    fun setNetworkDevices(networkDevices: List<NetworkDevice>) {
        updateWelreVex(networkDevices)
    }

    private fun updateWelreVex(networkDevices: List<NetworkDevice>) {
        // A null conversion leaves the previous tree and visibility unchanged.
        val tree = welreVexConverter.convert(networkDevices) ?: return

        // Determine visibility - hide if no children
        val shouldBeVisible = tree.children.isNotEmpty()

        // Tracking happens only for trees that will be shown.
        if (shouldBeVisible) {
            tracking.trackMeshTopologyShown(tree)
        }

        // postValue permits background calls. Observers receive both values later on the main
        // thread.
        mutableVisibility.postValue(shouldBeVisible)
        mutableWelreVex.postValue(tree)

        Logger.instance.logTagged(TAG, "Mesh tree should be visible = $shouldBeVisible.")
    }

    /**
     * Creates a DeviceClickListener for the MeshView.
     * Events are forwarded to the optional listener.
     */
    fun createNodeListener(): MeshView.DeviceClickListener {
        // The current listener is read at click time, so a setNodeListener call made after this
        // still takes effect.
        return object : MeshView.DeviceClickListener {
            override fun onAggregateClick(meshNode: WelreVexNode, infoPoint: Point) {
                Logger.instance.logTagged(TAG, "Clicked aggregated mesh node, modelName = '${meshNode.modelName}'.")
                listener?.onAggregatedNodeClick(meshNode, infoPoint)
            }

            override fun onDeviceClick(meshNode: WelreVexNode, infoPoint: Point) {
                Logger.instance.logTagged(TAG, "Clicked mesh node, modelName = '${meshNode.modelName}'.")
                listener?.onNodeClick(meshNode, infoPoint)
            }
        }
    }
}
