package app.homenetwork2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import mesh.MeshDetailNode
import wan.WanProperties

/**
 * ViewModel that holds the pre-built device items for the expandable device list.
 * Items include individual header nodes for each device in the chain.
 */
class NetworkDeviceListViewModel: ViewModel() {

    /**
     * Starts with an empty list so observers never see null before loadDevices runs.
     */
    private val mutableDevices = MutableLiveData<List<MeshDetailNode>>(emptyList())
    val devices: LiveData<List<MeshDetailNode>> = mutableDevices

    fun loadDevices(
        device: NetworkDevice,
        wanProperties: WanProperties?,
        context: Context
    ) {
        // Replaces the whole list. Setting value must happen on the main thread.
        mutableDevices.value = device.buildDeviceItems(wanProperties, context)
    }
}
