/*
 * Turns a list of home-network devices into RecyclerView rows and binds them. HomeNetworkAdapter
 * is a helper: createItems sorts the devices and wraps each in a DeviceItem, addHeaders splices
 * HeaderItem rows between the device groups, and createViewHolder inflates the layout for each
 * view type number. HomeNetworkAdapter2 is the RecyclerView adapter. Its updateAdapter runs that
 * pipeline off the main thread, submits the result, and then attaches tracking observers to each
 * device row. Position 0 always reports the mesh card view type and is bound to MeshViewModel
 * instead of a list item, while each DeviceItem carries its own click handler for locks,
 * prioritisation, dialogs and the detail screen.
 */
package de.zalriza.android.one.homenetwork.adapter

import analytics.AnalyticsHelper
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.connection.ui.NetworkDeviceCardModel
import app.connection.ui.NetworkDeviceCardModel.HintClick
import app.databinding.DeviceViewModelBinding
import app.databinding.MeshBindingBase
import app.databinding.TextBindingBase
import app.dialogs.InfoDialogFragment
import app.dialogs.ManualStepsDialogFragment
import app.homenetwork.EntireInternetLocker
import app.homenetwork.EntireInternetLockerImpl
import app.homenetwork.ProfileInternetLocker
import app.homenetwork.ProfileInternetLockerImpl
import app.homenetwork.device.HomeNetworkDevice
import app.homenetwork.device.HomeNetworkDeviceUpdater
import app.homenetwork2.DeviceDetailViewModel
import app.homenetwork2.MeshModelGroupViewModel
import app.homenetwork2.MeshViewModel
import app.livedata2.SingleLiveEvent
import app.network4.DeviceCategory
import app.network4.LockState
import app.network4.MeshRole2
import app.ui.holder.LifecycleViewHolder
import app.ui.holder.SecondaryViewHolder
import app.ui.holder.ViewModelViewHolder
import androidx.core.content.ContextCompat
import de.zalriza.android.branolia.homenetwork.ui.internetdevice.realtimepriority.RealtimePriorityHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.homenetwork.devicedetail.DeviceDetailActivity
import de.zalriza.android.one.homenetwork.fragment.HomeNetworkFragment
import de.zalriza.android.one.homenetwork.renamedevice.RenameDeviceDialogFragment
import de.zalriza.android.one.homenetwork.utils.MeshDeviceTextFormatter
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter.AdapterItem
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter.DeviceItem
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter.HeaderItem
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network4.toLockState
import app.network4.toSdkLockState
import tracking.Tracking

/**
 * Holds no list itself; it builds items and view holders for HomeNetworkAdapter2, and the one
 * realtimePriorityHelper given here is handed to every DeviceItem that createItems creates.
 */
class HomeNetworkAdapter(
    private val realtimePriorityHelper: RealtimePriorityHelper = RealtimePriorityHelper(
        RepositoryProvider.getHomeNetworkRepository()
    )
) {

    /**
     * One event shared by every DeviceItem from createItems; their lock and prioritise callbacks
     * call clear() on it, and HomeNetworkAdapter2 hands it out through getDeviceUpdates.
     */
    val inAppReviewRequest = SingleLiveEvent<Unit>()

    fun createItems(data: List<HomeNetworkDevice>): List<AdapterItem<*>> {
        // Sorts by deviceType first and then by deviceName ignoring case, so two devices of the
        // same type named "beta" and "Alpha" come out as Alpha, beta; addHeaders relies on this
        // grouping by type.
        val orderedDeviceList = data.sortedWith(
            compareBy<HomeNetworkDevice> { it.deviceType }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.deviceName }
        )
        // Every item receives the whole sorted list, from which DeviceItem keeps the mesh masters,
        // so each row can show all masters in its dialog.
        return orderedDeviceList.map { DeviceItem(it, orderedDeviceList, inAppReviewRequest, realtimePriorityHelper) }
    }

    // Inserts a header item in front of each group of the already sorted device items.
    fun addHeaders(list: MutableList<AdapterItem<*>>) {
        // An empty list gets no headers; otherwise the given list is modified in place.
        if (list.isEmpty()) return

        val deviceList = list.filterIsInstance<DeviceItem>()
        val deviceModels = deviceList.map { it.getItemModel() }
        // Main box and meshed devices share the first group; guests are only checked for presence,
        // since they form the last group and no index past them is needed.
        val masterCount = deviceModels.count { it.deviceType == DeviceCategory.MAIN_BOX || it.deviceType == DeviceCategory.MESHED_DEVICE }
        val meshableCount = deviceModels.count { it.deviceType == DeviceCategory.MESHABLE_DEVICE }
        // A type outside the master, meshable, other and guest sets falls into no count, so the
        // index arithmetic below assumes the sorted list holds only these groups, in the order
        // masters, meshable, others, guests.
        val otherCount = deviceModels.count {
            listOf(
                DeviceCategory.AVM_DEVICE,
                DeviceCategory.WIFI,
                DeviceCategory.LAN,
                DeviceCategory.PLC,
                DeviceCategory.FON,
                DeviceCategory.DECT,
                DeviceCategory.USB,
                DeviceCategory.VPN,
                DeviceCategory.UNKNOWN,
                DeviceCategory.LLDP_SWITCH
            ).contains(it.deviceType)
        }
        val hasMasters = masterCount > 0
        val hasMeshableDevices = meshableCount > 0
        val hasOthers = otherCount > 0
        // Any device in the SLAVE mesh role turns the first header into YOUR_MESH instead of
        // YOUR_TELBEVIA.
        val hasMeshDevices = deviceModels.any { it.meshRole == MeshRole2.SLAVE }
        val hasGuests = deviceModels.any { it.deviceType == DeviceCategory.GUEST }
        val masterHeaderType = if (hasMeshDevices) HeaderType.YOUR_MESH else HeaderType.YOUR_TELBEVIA
        // The others group gets the "additional" title when a mesh or meshable group sits above
        // it, and the "all devices" title otherwise.
        val othersHeaderType =
            if (hasMeshDevices || hasMeshableDevices) HeaderType.ADDITIONAL_CONNECTED_DEVICES else HeaderType.ALL_CONNECTED_DEVICES
        // insertIndex points at the last row of the previous group, so -1 means nothing yet. With
        // 2 masters, 1 meshable, 3 others and 1 guest: header at 0 then index 2, header at 3 then
        // index 4, header at 5 then index 8, guest header at 9, giving H M M H Mb H O O O H G.
        var insertIndex = -1

        if (hasMasters) {
            ++insertIndex
            list.add(insertIndex, HeaderItem(masterHeaderType))
            // Moves onto the last row of this group, so the next ++ lands right after it; the
            // header just inserted is already covered by the ++ above.
            insertIndex += masterCount
        }
        if (hasMeshableDevices) {
            ++insertIndex
            list.add(insertIndex, HeaderItem(HeaderType.MESHABLE_DEVICES))
            insertIndex += meshableCount
        }
        if (hasOthers) {
            ++insertIndex
            list.add(insertIndex, HeaderItem(othersHeaderType))
            insertIndex += otherCount
        }
        // No ++ or count follows, because nothing is inserted after the guest group.
        if (hasGuests) {
            list.add(insertIndex + 1, HeaderItem(HeaderType.GUEST_DEVICES))
        }
    }

    /**
     * Maps the view type numbers used by the items to layouts: 1 for a device row, 2 for a group
     * header and 3 for the mesh card, whose holder also gets lifecycleOwner.
     */
    fun createViewHolder(viewType: Int, parent: ViewGroup, lifecycleOwner: LifecycleOwner): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val homeNetworkDeviceBinding =
                    DataBindingUtil.inflate<DeviceViewModelBinding?>(
                        LayoutInflater.from(parent.context),
                        R.layout.list_item_home_network_device,
                        parent,
                        false
                    )
                // The !! turns a null binding from inflate into an exception rather than a holder
                // without a binding.
                return ViewModelViewHolder(homeNetworkDeviceBinding!!)
            }

            2 -> {
                val secondaryBinding = DataBindingUtil.inflate<TextBindingBase?>(
                    LayoutInflater.from(parent.context),
                    R.layout.list_item_home_network_header,
                    parent,
                    false
                )
                return SecondaryViewHolder(secondaryBinding!!)
            }

            3 -> {
                val binding = DataBindingUtil.inflate<MeshBindingBase?>(
                    LayoutInflater.from(parent.context),
                    R.layout.home_network_mesh_view,
                    parent,
                    false
                )
                return LifecycleViewHolder(binding!!, lifecycleOwner)
            }

            else -> {
                // Any other view type aborts holder creation with an exception.
                throw IllegalArgumentException("Not an databindable view type: $viewType")
            }
        }
    }

    /**
     * Base for all rows; the view type number picks the layout in createViewHolder and also the
     * holder class that bind casts to, so an item's bind must match its type.
     */
    abstract class AdapterItem<T> {
        abstract fun getViewType(): Int

        /**
         * HomeNetworkAdapter2 casts to DeviceItem after this check, so only DeviceItem may report
         * view type 1.
         */
        fun isDeviceItem(): Boolean {
            return getViewType() == 1
        }

        abstract fun bind(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Wraps one device and owns its click handler; the repositories and lockers default to
     * instances from RepositoryProvider when not passed in.
     */
    class DeviceItem(
        itemModel: HomeNetworkDevice,
        deviceList: List<HomeNetworkDevice> = emptyList(),
        private val onRequestInAppReview: SingleLiveEvent<Unit> = SingleLiveEvent(),
        realTimePriorityHelper: RealtimePriorityHelper = RealtimePriorityHelper(
            RepositoryProvider.getHomeNetworkRepository()
        ),
        telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
        changeInternetEntire: EntireInternetLocker = EntireInternetLockerImpl(
            RepositoryProvider.getInternetAccessRepository(),
            RepositoryProvider.getHomeNetworkRepository()
        ),
        changeInternetLockByProfile: ProfileInternetLocker = ProfileInternetLockerImpl(
            RepositoryProvider.getInternetAccessRepository(),
            RepositoryProvider.getHomeNetworkRepository()
        )
    ) : AdapterItem<HomeNetworkDevice>() {
        private val itemModel: HomeNetworkDevice
        private val telbeViaRepository: TelbeViaStore
        private val changeInternetEntire: EntireInternetLocker
        private val changeInternetLockByProfile: ProfileInternetLocker
        /**
         * Only the devices with the MASTER mesh role from the list passed in; they feed the mesh
         * masters dialog.
         */
        private val meshMasters: List<HomeNetworkDevice>
        private val viewType: Int
        private val realTimePriorityHelper: RealtimePriorityHelper
        private val clickHandler: DeviceClickListener
        /**
         * Event owned by this item: onMeshMastersClick calls clear() on it, and observeActivation
         * registers observers on it.
         */
        private val lockState: SingleLiveEvent<Boolean>

        init {
            this.itemModel = itemModel
            this.realTimePriorityHelper = realTimePriorityHelper
            this.viewType = 1
            this.meshMasters = deviceList
                .filter { it.meshRole == MeshRole2.MASTER }
            this.telbeViaRepository = telbeViaRepository
            this.changeInternetEntire = changeInternetEntire
            this.changeInternetLockByProfile = changeInternetLockByProfile
            this.lockState = SingleLiveEvent<Boolean>()
            // One handler per item, passed into a new DeviceDetailViewModel on every bind; its
            // lambdas close over this item's fields and constructor arguments.
            this.clickHandler = object : DeviceClickListener {
                override fun requireLogin(context: Context) {
                    // The context must be a FragmentActivity or the cast throws; the login manager
                    // comes from the shared cache under a fixed key.
                    val loginManager = LoginManagerCache.getOrCreateManager(context as FragmentActivity, "AdapterTools")
                    loginManager.loginAndOpenGui(context)
                }

                override fun onInternetPrioritiseClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    AnalyticsHelper.logEvent("home_device_on_click_internet_prioritise")
                    // Runs in the coroutine scope of the device's own lifecycleOwner, so the work
                    // follows that lifecycle rather than the adapter's; the last lambda clears the
                    // shared in-app review event.
                    realTimePriorityHelper.handleUpdateFor(
                        homeNetworkDevice,
                        itemModel.lifecycleOwner.lifecycle.coroutineScope,
                        telbeVia,
                        { onRequestInAppReview.clear() }
                    )
                }

                override fun onShowDetailsClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    AnalyticsHelper.logEvent("home_device_on_click_show_details")
                    ContextCompat.startActivity(context, DeviceDetailActivity.createIntent(context, homeNetworkDevice.macAddress), null)
                }

                override fun onInternetLockClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    AnalyticsHelper.logEvent("home_device_on_click_internet_lock")
                    // If the device has no IP address or telbeVia has no label, the elvis return
                    // leaves the click method before any lock starts. Otherwise each new LockState
                    // is written back into the card model through toSdkLockState, and the current
                    // card value, converted back, is passed as the starting state.
                    changeInternetEntire.startInternetLock(
                        itemModel.lifecycleOwner.lifecycle.coroutineScope,
                        homeNetworkDevice.ipAddress ?: return,
                        telbeVia?.label ?: return,
                        { lockState: LockState -> homeNetworkDevice.networkDeviceCardModel.internetLock.value = lockState.toSdkLockState() },
                        { onRequestInAppReview.clear() },
                        {
                            // The cast needs an AppCompatActivity; only an IllegalStateException
                            // from creating or showing the dialog is caught, and it is logged
                            // rather than rethrown.
                            try {
                                val manualStepsFragment = InfoDialogFragment.createInstance()
                                manualStepsFragment.show(
                                    (context as AppCompatActivity).supportFragmentManager,
                                    HomeNetworkFragment::class.java.getName()
                                )
                            } catch (ex: IllegalStateException) {
                                Logger.error("AdapterTools", ex.message, ex)
                            }
                        },
                        homeNetworkDevice.networkDeviceCardModel.internetLock.value?.toLockState()
                    )
                }

                override fun onAddTicketClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    AnalyticsHelper.logEvent("home_network_device_on_click_add_ticket")
                    // Same flow as onInternetLockClick, including the early return on a missing IP
                    // address or label, but the profile-based locker is used.
                    changeInternetLockByProfile.startInternetLock(
                        itemModel.lifecycleOwner.lifecycle.coroutineScope,
                        homeNetworkDevice.ipAddress ?: return,
                        telbeVia?.label ?: return,
                        { lockState: LockState -> homeNetworkDevice.networkDeviceCardModel.internetLock.value = lockState.toSdkLockState() },
                        { onRequestInAppReview.clear() },
                        {
                            try {
                                val manualStepsFragment = InfoDialogFragment.createInstance()
                                manualStepsFragment.show(
                                    (context as AppCompatActivity).supportFragmentManager,
                                    HomeNetworkFragment::class.java.getName()
                                )
                            } catch (ex: IllegalStateException) {
                                Logger.error("AdapterTools", ex.message, ex)
                            }
                        },
                        homeNetworkDevice.networkDeviceCardModel.internetLock.value?.toLockState()
                    )
                }

                override fun onRenameClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    AnalyticsHelper.logEvent("home_device_on_click_rename_device")
                    // Unlike the lock clicks, this does not return early on a null ipAddress; the
                    // dialog opens with whatever name and address the device has.
                    RenameDeviceDialogFragment.newInstance(homeNetworkDevice.deviceName, homeNetworkDevice.ipAddress)
                        .show((context as AppCompatActivity).supportFragmentManager, "RenameDialogFragment")
                }

                override fun onMeshMastersClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?) {
                    // Clears lockState before the dialog opens; this is the event
                    // observeActivation listens to, which HomeNetworkAdapter2 binds to mesh-step
                    // tracking.
                    lockState.clear()
                    // The message text is built from the device, the current TelbeVia and every
                    // mesh master found in the list this item was created with.
                    ManualStepsDialogFragment
                        .newInstance(MeshDeviceTextFormatter.buildDeviceMessages(context, telbeVia, homeNetworkDevice, meshMasters))
                        .show((context as AppCompatActivity).supportFragmentManager, HomeNetworkFragment::class.java.getName())
                }
            }
        }

        override fun getViewType(): Int {
            return viewType
        }

        override fun bind(viewHolder: RecyclerView.ViewHolder) {
            // A fresh view model is built on each bind, reading the current TelbeVia from the
            // repository at that moment.
            val deviceDetailViewModel =
                DeviceDetailViewModel(itemModel, telbeViaRepository.getCurrent(), clickHandler, itemModel.lifecycleOwner)

            (viewHolder as ViewModelViewHolder).bind(deviceDetailViewModel)
        }

        fun getItemModel(): HomeNetworkDevice {
            return itemModel
        }

        /**
         * Sets the card's ready flag to activate; HomeNetworkAdapter2.setActivated applies the
         * same value to every device row.
         */
        fun setInternetAccess(activate: Boolean) {
            itemModel.networkDeviceCardModel.ready.value = activate
        }

        /**
         * Shows the mesh hint only when the card's mesh status is MESHABLE; otherwise the hint
         * flag is left as it is and never set to false.
         */
        fun setMeshable() {
            if (itemModel.networkDeviceCardModel.meshStatus.value == NetworkDeviceCardModel.MeshStatus.MESHABLE) {
                itemModel.networkDeviceCardModel.meshHintVisible.value = true
            }
        }

        /**
         * Requests a lock reset only after a successful lock; a false or null lockSuccess leaves
         * the card unchanged.
         */
        fun resetInternetLock() {
            if (itemModel.networkDeviceCardModel.lockSuccess.value == true) {
                itemModel.networkDeviceCardModel.lockResetRequest.value = true
            }
        }

        /**
         * Exact, case-sensitive string comparison with the device's MAC address.
         */
        fun hasMacAddress(macAddress: String): Boolean {
            return itemModel.macAddress == macAddress
        }

        /**
         * The observer ignores the posted value and just calls onClick; removeLockObservers undoes
         * it for the same owner.
         */
        fun observeActivation(lifecycleOwner: LifecycleOwner, onClick: () -> Unit) {
            lockState.observe(lifecycleOwner, Observer<Boolean?> { onClick() })
        }

        /**
         * Each hint click is forwarded to trackEvent; a null value reaching this observer throws
         * at the !!.
         */
        fun observeTrackEvent(lifecycleOwner: LifecycleOwner, trackEvent: (NetworkDeviceCardModel.HintClick) -> Unit) {
            itemModel.networkDeviceCardModel.hintClicks.observe(
                lifecycleOwner,
                Observer<NetworkDeviceCardModel.HintClick?> { trackEvent(it!!) }
            )
        }

        override fun toString(): String {
            return "Device(itemModel=$itemModel, viewType=$viewType, meshMasters=$meshMasters)"
        }

        /**
         * Counterpart of observeActivation for the given owner.
         */
        fun removeLockObservers(lifecycleOwner: LifecycleOwner) {
            lockState.removeObservers(lifecycleOwner)
        }

        /**
         * Counterpart of observeTrackEvent for the given owner.
         */
        fun removeTrackObservers(lifecycleOwner: LifecycleOwner) {
            itemModel.networkDeviceCardModel.hintClicks.removeObservers(lifecycleOwner)
        }
    }

    /**
     * Click callbacks a device row can trigger; DeviceItem provides the implementation, and each
     * action receives the device and the current TelbeVia.
     */
    interface DeviceClickListener {
        fun requireLogin(context: Context)
        fun onInternetPrioritiseClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
        fun onShowDetailsClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
        fun onInternetLockClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
        fun onAddTicketClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
        fun onRenameClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
        fun onMeshMastersClick(context: Context, homeNetworkDevice: HomeNetworkDevice, telbeVia: TelbeVia?)
    }

    /**
     * A group title row with view type 2; the diff callback treats two headers as the same row
     * when their HeaderType is equal.
     */
    class HeaderItem(private val itemModel: HeaderType) : AdapterItem<HeaderType>() {
        private val viewType: Int

        init {
            this.viewType = 2
        }

        fun getHeaderType(): HeaderType {
            return itemModel
        }

        override fun getViewType(): Int {
            return viewType
        }

        override fun bind(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as SecondaryViewHolder).bind(MeshModelGroupViewModel(itemModel))
        }

        override fun toString(): String {
            return "Header(model=$itemModel, viewType=$viewType)"
        }
    }

    /**
     * Each header type maps to one string resource, which is resolved only when getDisplayName is
     * called with a context.
     */
    enum class HeaderType(private val resId: Int) {
        HOME_NETWORK_AND_MESH(R.string.home_network_title_group_mesh_s2),
        YOUR_MESH(R.string.connected_devices_title_map),
        YOUR_TELBEVIA(R.string.connected_devices_title_default),
        MESHABLE_DEVICES(R.string.meshed_devices_title_default),
        ADDITIONAL_CONNECTED_DEVICES(R.string.connected_devices_title_group_all),
        ALL_CONNECTED_DEVICES(R.string.home_network_title_group_all_s2),
        GUEST_DEVICES(R.string.test_guest_network_devices_title_group);

        fun getDisplayName(context: Context): String {
            return context.getString(resId)
        }

        companion object
    }

    companion object
}

/**
 * The RecyclerView adapter: it keeps the mesh card fixed at position 0 and leaves item building
 * and holder creation to adapterTools.
 */
class HomeNetworkAdapter2(
    private val meshViewModel: MeshViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val tracking: Tracking,
    private val adapterTools: HomeNetworkAdapter = HomeNetworkAdapter()
) : BaseDiffAdapter<AdapterItem<*>, RecyclerView.ViewHolder>(
    DIFF_CALLBACK,
    DEFAULT_OFFSET
) {

    companion object {
        /**
         * Evaluates to 1, the single row the mesh card takes at position 0.
         */
        private val DEFAULT_OFFSET = listOf(0).size
        /**
         * Items of different view types never match. Headers match on their HeaderType. Devices
         * are the same item when their HomeNetworkDevice models are equal, and count as unchanged
         * when their MAC addresses are equal.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AdapterItem<*>>() {

            override fun areItemsTheSame(oldItem: AdapterItem<*>, newItem: AdapterItem<*>): Boolean {
                if (oldItem.getViewType() != newItem.getViewType()) return false
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return oldItem.getHeaderType() == newItem.getHeaderType()
                }
                if (oldItem is DeviceItem && newItem is DeviceItem) {
                    return oldItem.getItemModel() == newItem.getItemModel()
                }
                return false
            }

            override fun areContentsTheSame(oldItem: AdapterItem<*>, newItem: AdapterItem<*>): Boolean {
                if (oldItem.getViewType() != newItem.getViewType()) return false
                if (oldItem is HeaderItem && newItem is HeaderItem) {
                    return oldItem.getHeaderType() == newItem.getHeaderType()
                }
                if (oldItem is DeviceItem && newItem is DeviceItem) {
                    return oldItem.getItemModel().macAddress == newItem.getItemModel().macAddress
                }
                return false
            }
        }
    }

    /**
     * The build started by the last updateAdapter call, kept so that a newer call can cancel it.
     */
    private var updateJob: Job? = null

    fun updateAdapter(data: List<HomeNetworkDevice>?) {
        // A null list is ignored and the current items stay.
        if (data == null) return
        // Cancelling the earlier job during its 500 ms delay drops that list, so several updates
        // within half a second end in one submit of the newest data.
        updateJob?.cancel()
        // Sorting and header insertion run on the Default dispatcher inside the lifecycle scope,
        // so the job also stops when that lifecycle ends.
        updateJob = lifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Default) {
            val sortedData = adapterTools.createItems(data).toMutableList().apply {
                adapterTools.addHeaders(this)
            }

            @Suppress("MagicNumber")
            delay(500)

            // The submit happens on the main thread; setupDevices runs in the commit callback, so
            // the tracking observers attach to the items that are now in the list.
            withContext(Dispatchers.Main) {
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
            bindItemViewHolder(viewHolder, position)
        }
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The item's own bind casts the holder to the class that matches its view type.
        getItem(position).bind(viewHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // Special handling for mesh value card
        return when (position) {
            // Position 0 is type 3 whatever the items are; every other position asks its item,
            // giving 1 for devices and 2 for headers.
            0 -> 3
            else -> getItem(position).getViewType()
        }
    }

    fun notifyDeviceClicked(macAddress: String) {
        // Only the first device with this exact MAC is found; if none matches, the safe cast
        // yields null and nothing happens.
        val deviceClicked = findItem { adapterItem ->
            matchesSearchText(macAddress, adapterItem)
        } as? DeviceItem

        deviceClicked?.resetInternetLock()
    }

    /**
     * @param macAddress mac-addresses which act as a filter for returned devices
     * @return list of all devices whose mac-address is contained in [macAddress]
     */
    fun getDevicesByMac(macAddress: List<String>): List<HomeNetworkDevice> {
        // Only items that pass isDeviceItem() get through, and the cast relies on those being
        // DeviceItem. An empty filter list returns no devices.
        return filterItems { adapterItem ->
            containsMacAddress(macAddress, adapterItem)
        }.map { adapterItem -> (adapterItem as DeviceItem).getItemModel() }
    }

    /**
     * @param macAddress mac-address which acts as a filter for returned position
     * @return internal adapter position of first device found with filter mac-address
     */
    fun getPositionOf(macAddress: String): Int {
        // Only device rows can match, so a header is never returned; the result for a missing MAC
        // is whatever indexOfItem returns for the findItem result.
        return indexOfItem(findItem { adapterItem ->
            matchesMacAddress(macAddress, adapterItem)
        })
    }

    /**
     * Opens the weak-connection hint of the device with [macAddress]; other devices are left as
     * they are.
     */
    fun showWeakConnectionHint(macAddress: String) {
        // Every device row with that MAC gets the hint flag set; this method only sets it to true
        // and never clears it.
        forEachDevice { deviceItem ->
            if (deviceItem.hasMacAddress(macAddress)) {
                deviceItem.getItemModel().networkDeviceCardModel.weakHintVisible.value = true
            }
        }
    }

    fun getDeviceUpdates(): SingleLiveEvent<Unit> {
        // The same event instance that every DeviceItem from createItems clears in its lock and
        // prioritise callbacks.
        return adapterTools.inAppReviewRequest
    }

    fun setActivated(activate: Boolean) {
        // Sets the ready flag of every device row to the same value; header rows are skipped.
        forEachDevice { deviceItem ->
            applyActivate(activate, deviceItem)
        }
    }

    fun resetAll() {
        // Shows the mesh hint on each device row whose mesh status is MESHABLE; no hint is hidden
        // here.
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
    private fun bindDeviceTracking(deviceItem: DeviceItem) {
        // The model string is read once here, so later events report the model the device had when
        // the tracking was set up.
        val deviceModel = deviceItem.getItemModel().deviceModel
        deviceItem.observeActivation(lifecycleOwner) {
            trackDeviceOpen(deviceModel)
        }
        deviceItem.observeTrackEvent(lifecycleOwner) { trackingEvent ->
            trackHintEvent(deviceModel, trackingEvent)
        }
    }

    private fun trackDeviceOpen(model: String) {
        tracking.trackActivateMeshSteps(model)
    }

    private fun trackHintEvent(model: String, trackingEvent: HintClick) {
        // Only the four hint events shown are mapped; any other HintClick value throws an
        // IllegalStateException through error().
        when (trackingEvent) {
            HintClick.MESH_HINT_SHOW_CLICK -> tracking.trackMeshHintVisibility(true, model)
            HintClick.MESH_HINT_HIDE_CLICK -> tracking.trackMeshHintVisibility(false, model)
            HintClick.WEAK_CONNECTION_HINT_SHOW_CLICK -> tracking.trackConnectionHintVisibility(true, model)
            HintClick.WEAK_CONNECTION_HINT_HIDE_CLICK -> tracking.trackConnectionHintVisibility(false, model)
            else -> error("Make sure to add missing Tracking Events here.")
        }
    }

    fun observeAllDevices() {
        // Removes the lock and track observers registered for this adapter's lifecycleOwner on
        // every device row; the next setupDevices after a submit attaches new ones.
        forEachDevice { deviceItem ->
            observeDevice(deviceItem)
        }
    }

    private fun observeDevice(deviceItem: DeviceItem) {
        deviceItem.apply {
            removeLockObservers(lifecycleOwner)
            removeTrackObservers(lifecycleOwner)
        }
    }

    private fun applyActivate(activate: Boolean, deviceItem: DeviceItem) {
        deviceItem.setInternetAccess(activate)
    }

    private fun applyReset(deviceItem: DeviceItem) {
        deviceItem.setMeshable()
    }

    /**
     * Visits the device rows currently in the adapter in list order; the unchecked cast holds only
     * while no class other than DeviceItem reports view type 1.
     */
    private fun forEachDevice(consumer: (DeviceItem) -> Unit) {
        // items for which isDeviceItem() holds are DeviceItem instances
        @Suppress("UNCHECKED_CAST")
        (filterItems { adapterItem ->
            isEnabledItem(adapterItem)
        } as List<DeviceItem>).forEach(consumer)
    }

    private fun isEnabledItem(adapterItem: AdapterItem<*>): Boolean {
        return adapterItem.isDeviceItem()
    }

    private fun matchesSearchText(
        searchText: String,
        adapterItem: AdapterItem<*>
    ): Boolean {
        // The && stops header rows before the cast, so only rows with view type 1 are cast to
        // DeviceItem.
        return adapterItem.isDeviceItem() && (adapterItem as DeviceItem).hasMacAddress(searchText)
    }

    private fun matchesMacAddress(
        macAddress: String,
        adapterItem: AdapterItem<*>
    ): Boolean {
        // Same check as matchesSearchText: exact MAC match on device rows only.
        return adapterItem.isDeviceItem() && (adapterItem as DeviceItem).hasMacAddress(macAddress)
    }

    private fun containsMacAddress(
        macAddresses: List<String>,
        adapterItem: AdapterItem<*>
    ): Boolean {
        // Membership uses exact string equality, so a MAC written in a different case does not
        // match, and an empty macAddresses list matches nothing.
        return adapterItem.isDeviceItem() && macAddresses.contains((adapterItem as DeviceItem).getItemModel().macAddress)
    }
}
