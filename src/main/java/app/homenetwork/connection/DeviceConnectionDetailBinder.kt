/*
 * Passes a list of mesh detail nodes to a DeviceConnectionDetailView, which shows them.
 */
package app.homenetwork.connection

import de.zalriza.android.one.homenetwork.view.DeviceConnectionDetailView
import mesh.MeshDetailNode

object DeviceConnectionDetailBinder {

    @JvmStatic
    fun applyDeviceList(view: DeviceConnectionDetailView, deviceList: List<MeshDetailNode>) {
        view.setDeviceToShow(deviceList)
    }
}
