/*
 * Data binding adapters that let layout XML set a MeshView's click listener and mesh data, passing
 * null through.
 */
package de.zalriza.android.one.homenetwork.view

import androidx.databinding.BindingAdapter
import mesh.MeshMasterNode

@BindingAdapter("device_click_listener")
fun bindDeviceClickListener(view: MeshView, listener: MeshView.DeviceClickListener?) {
    view.deviceClickListener = listener
}

@BindingAdapter("mesh_data")
fun bindMeshData(view: MeshView, data: MeshMasterNode?) {
    view.meshData = data
}
