package de.zalriza.android.one.homenetwork.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.connection.ui.NetworkDeviceCardModel.HintClick
import de.zalriza.android.one.homenetwork.adapter.AdapterTools.AdapterItem
import de.zalriza.android.one.homenetwork.adapter.AdapterTools.Device
import de.zalriza.android.one.homenetwork.adapter.AdapterTools.HeaderItem
import app.homenetwork.device.HomeNetworkDevice
import app.ui.holder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata2.SingleLiveEvent
import app.homenetwork2.MeshViewModel
import tracking.Tracking

class HomeNetworkAdapter(
    private val meshViewModel: MeshViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val tracking: Tracking,
    private val adapterTools: AdapterTools = AdapterTools()
) : BaseDiffAdapter<AdapterItem<*>, RecyclerView.ViewHolder>(
    DIFF_CALLBACK,
    DEFAULT_OFFSET
) {

    companion object {
        /**
         * Evaluates to 1. One leading adapter slot comes before the list items, and position 0
         * holds the mesh header.
         */
        private val DEFAULT_OFFSET = listOf(0).size
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AdapterItem<*>>() {

            // Items of different view types never match. Headers match by headerType, devices by
            // equal itemModel, and any other pairing is treated as a different item.
            override fun areItemsTheSame(oldItem: AdapterItem<*>, newItem: AdapterItem<*>): Boolean {
                if (oldItem.viewType != newItem.viewType) return false
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return oldItem.headerType == newItem.headerType
                }
                if (oldItem is Device && newItem is Device) {
                    return oldItem.itemModel == newItem.itemModel
                }
                return false
            }

            override fun areContentsTheSame(oldItem: AdapterItem<*>, newItem: AdapterItem<*>): Boolean {
                if (oldItem.viewType != newItem.viewType) return false
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return oldItem.headerType == newItem.headerType
                }
                if (oldItem is Device && newItem is Device) {
                    // A device counts as unchanged when its MAC address matches, so changes to
                    // other model fields do not trigger a rebind.
                    return oldItem.itemModel.macAddress == newItem.itemModel.macAddress
                }
                return false
            }
        }
    }

    fun updateAdapter(data: List<HomeNetworkDevice>?) {
        // Null leaves the current list as it is.
        if (data == null) return
        // Items are built and given headers off the main thread. Submission switches to Main,
        // where the differ's list is read and notified.
        CoroutineScope(Dispatchers.Default).launch {
            val sortedData = adapterTools.createItems(data).toMutableList().apply {
                adapterTools.addHeaders(this)
            }

            @Suppress("MagicNumber")
            delay(500)

            withContext(Dispatchers.Main) {
                // Tracking is bound in the commit callback, so observers attach to the items
                // actually shown. A submission replaced by a newer one before it commits skips
                // this.
                submitItems(sortedData) { setupDevices() }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return adapterTools.createViewHolder(viewType, viewGroup, lifecycleOwner)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // View type 3 is the header at position 0
        if (viewHolder.itemViewType == 3 && viewHolder is LifecycleViewHolder) {
            viewHolder.bind(meshViewModel)
        } else {
            bindViewHolder(viewHolder, position)
        }
    }

    private fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).bind(viewHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // Special handling for mesh value card
        return when (position) {
            // Position 0 is always the mesh card, whatever the list holds.
            0 -> 3
            else -> getItem(position).viewType
        }
    }

    fun notifyDeviceClicked(macAddress: String) {
        val deviceClicked = findItem { adapterItem ->
            matchesSearchText(macAddress, adapterItem)
        } as? Device

        // Does nothing when no device has this MAC address.
        deviceClicked?.resetInternetLock()
    }

    /**
     * @param macAddress mac-addresses which act as a filter for returned devices
     * @return list of all devices whose mac-address is contained in [macAddress]
     */
    fun getDevicesByMac(macAddress: List<String>): List<HomeNetworkDevice> {
        // Only items that pass isDeviceItem() get through, and the cast relies on those being
        // Device. An empty filter list returns no devices.
        return filterItems { adapterItem ->
            containsMacAddress(macAddress, adapterItem)
        }.map { adapterItem -> (adapterItem as Device).itemModel }
    }

    /**
     * @param macAddress mac-address which acts as a filter for returned position
     * @return internal adapter position of first device found with filter mac-address
     */
    fun getPositionOf(macAddress: String): Int {
        // Returns the index in the differ's list, without headerOffset, so add headerOffset for
        // the RecyclerView position. Returns -1 when no device matches.
        return indexOfItem(findItem { adapterItem ->
            matchesMacAddress(macAddress, adapterItem)
        })
    }

    fun getDeviceUpdates(): SingleLiveEvent<Unit> {
        return adapterTools.inAppReviewRequest
    }

    fun setActivated(activate: Boolean) {
        forEachDevice { deviceItem ->
            applyActivate(activate, deviceItem)
        }
    }

    fun resetAll() {
        forEachDevice { deviceItem ->
            applyReset(deviceItem)
        }
    }

    /**
     * Binds the tracking observers to all devices once the submitted list has been committed.
     */
    private fun setupDevices() {
        forEachDevice { deviceItem ->
            bindDeviceTracking(deviceItem)
        }
    }

    /**
     * Binds [trackDeviceOpen] to the activation of the device.
     * Also binds [trackHintEvent] to the tracking observable
     * so when the user taps a hint we can track the correct event.
     */
    private fun bindDeviceTracking(deviceItem: Device) {
        val deviceModel = deviceItem.itemModel.deviceModel
        // The model string is captured once, when tracking is bound.
        deviceItem.observeActivation(lifecycleOwner) {
            trackDeviceOpen(deviceModel)
        }
        deviceItem.observeTrackEvent(lifecycleOwner) { trackingEvent ->
            trackHintEvent(deviceModel, trackingEvent)
        }
    }

    private fun trackDeviceOpen(model: String) {
        tracking.trackDeviceOpen(model)
    }

    private fun trackHintEvent(model: String, trackingEvent: HintClick) {
        when (trackingEvent) {
            HintClick.MESH_HINT_SHOW_CLICK -> tracking.trackMeshHint(true, model)
            HintClick.MESH_HINT_HIDE_CLICK -> tracking.trackMeshHint(false, model)
            HintClick.WEAK_CONNECTION_HINT_SHOW_CLICK -> tracking.trackWeakConnectionHint(true, model)
            HintClick.WEAK_CONNECTION_HINT_HIDE_CLICK -> tracking.trackWeakConnectionHint(false, model)
            else -> error("Make sure to add missing Tracking Events here.")
        }
    }

    fun observeAllDevices() {
        forEachDevice { deviceItem ->
            observeDevice(deviceItem)
        }
    }

    private fun observeDevice(deviceItem: Device) {
        // Detaches the lock and track observers registered for lifecycleOwner.
        deviceItem.apply {
            removeLockObservers(lifecycleOwner)
            removeTrackObservers(lifecycleOwner)
        }
    }

    private fun applyActivate(activate: Boolean, deviceItem: Device) {
        deviceItem.setInternetAccess(activate)
    }

    private fun applyReset(deviceItem: Device) {
        deviceItem.setMeshable()
    }

    /**
     * Works on a filtered snapshot of the current list, so devices submitted later are not
     * visited.
     */
    private fun forEachDevice(consumer: (Device) -> Unit) {
        // items for which isDeviceItem() holds are Device instances
        @Suppress("UNCHECKED_CAST")
        (filterItems { adapterItem ->
            isEnabledItem(adapterItem)
        } as List<Device>).forEach(consumer)
    }

    private fun isEnabledItem(adapterItem: AdapterItem<*>): Boolean {
        return adapterItem.isDeviceItem()
    }

    private fun matchesSearchText(
        searchText: String,
        adapterItem: AdapterItem<*>
    ): Boolean {
        return adapterItem.isDeviceItem() && (adapterItem as Device).hasMacAddress(searchText)
    }

    private fun matchesMacAddress(
        macAddress: String,
        adapterItem: AdapterItem<*>
    ): Boolean {
        return adapterItem.isDeviceItem() && (adapterItem as Device).hasMacAddress(macAddress)
    }

    private fun containsMacAddress(
        macAddresses: List<String>,
        adapterItem: AdapterItem<*>
    ): Boolean {
        // Exact, case-sensitive string match against each listed address.
        return adapterItem.isDeviceItem() && macAddresses.contains((adapterItem as Device).itemModel.macAddress)
    }
}
