/*
 * Shows the device list and mesh topology for the current TelbeVia and keeps both up to date.
 * getData, started in onCreate, collects the repository's device flows whenever the fragment is at
 * least STARTED. Each successful result is mapped by DeviceListMapper into convertedNetworkDevices
 * or convertedDectDevices, and the adapter receives both lists joined, network devices first. A
 * swipe or a finished rename runs refreshData, a one-shot reload that stops the spinner once both
 * reload flows have completed. MeshViewModel reports node clicks through MeshNodeListener, and the
 * fragment finds the matching list rows by MAC address to show a popup or scroll to them. The VPN
 * menu item and its action provider exist only while the current TelbeVia has VPN credentials;
 * they are rebuilt in onResume and released in onPause.
 */
package de.zalriza.android.one.homenetwork.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import browser.openUrlInBrowser
import connection.ConnectionStateTracker
import device.compat.DeviceCompatibility as DataLoadingMode
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.core.ui.fragments.BaseFragment
import de.zalriza.android.one.commondata.models.homenetwork.DectDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.homenetwork.R
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter2
import de.zalriza.android.one.homenetwork.renamedevice.RenameDeviceDialogFragment
import de.zalriza.android.one.homenetwork.utils.DeviceListMapper
import de.zalriza.android.one.homenetwork.utils.DividerDecoration
import de.zalriza.android.one.homenetwork.utils.WelreVexConverter
import de.zalriza.android.one.homenetwork.utils.UpdateFirmwareHelper
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.android.one.vpn.VpnActionProvider
import de.zalriza.android.one.vpn.VpnViewModel
import app.homenetwork.device.HomeNetworkDevice
import org.greenrobot.eventbus.Subscribe
import events.OpenServiceUrlEvent as OpenUrlInBrowserEvent
import app.util.applyMarginInsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mesh.WelreVexNode
import app.homenetwork2.MeshNodeListener
import app.homenetwork2.MeshViewModel
import app.homenetwork2.MeshViewModelFactory
import app.connection.ui.ConnectionListView
import inappreview.ReviewListener
import app.mesh.analytics.MeshTopologyTracker

/**
 * Acts as the mesh view's node listener and as the pull-to-refresh listener of its own layout.
 */
class HomeNetworkFragment :
    BaseFragment(),
    MeshNodeListener,
    SwipeRefreshLayout.OnRefreshListener {

    override val fragmentLayoutResId: Int = R.layout.home_network_fragment

    override fun getAnalyticsTrackingScreenName(): String = "Heimnetz"

    /**
     * dataRepository supplies the device and box flows. telbeViaRepository supplies the current
     * TelbeVia, whose MAC address keys every load.
     */
    private val dataRepository: TelbeViaRepository = RepositoryProvider.getHomeNetworkRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    private lateinit var homeDeviceListRecyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var vpnActionProvider: VpnActionProvider? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Each update replaces only its own list, so a network update still shows the last known DECT
     * devices, and the other way round.
     */
    private var convertedNetworkDevices: List<HomeNetworkDevice> = listOf()
    private var convertedDectDevices: List<HomeNetworkDevice> = listOf()
    private var adapter: HomeNetworkAdapter2? = null
    /**
     * Set in getData before network devices are collected, so each mapping after a restart uses a
     * fresh value. The ?: false there means it never ends up null.
     */
    private var internetUpdateSupported: Boolean? = false
    /**
     * The same tracker instance goes into the view model factory and into the adapter, so both
     * share one topology state.
     */
    private val viewState = MeshTopologyTracker()
    private val meshViewModelFactory = MeshViewModelFactory(WelreVexConverter, viewState)

    private val viewModel: MeshViewModel by viewModels { meshViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is removed again in onDestroy, matching this fragment-level registration.
        viewModel.setNodeListener(this)
        setFragmentResultListener("rename_device_successful") { key, bundle -> onRenameSuccess(key, bundle) }
        // Runs from onCreate rather than from view setup, so the flows are tied to the fragment
        // lifecycle through repeatOnLifecycle(STARTED).
        getData()
    }

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.homeNetworkSwipeRefreshLayout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setColorSchemeResources(R.color.purple_primary, R.color.purple_primary)
        swipeRefreshLayout = refreshLayout

        // The adapter is created before the RecyclerView so the apply block below can attach it.
        // Each device update notifies the host activity if it implements ReviewListener.
        adapter = HomeNetworkAdapter2(viewModel, viewLifecycleOwner, viewState).apply {
            getDeviceUpdates().observe(viewLifecycleOwner) {
                val activity = requireActivity()
                if (activity is ReviewListener) {
                    activity.onComplete()
                }
            }
        }

        homeDeviceListRecyclerView = view.findViewById<RecyclerView>(R.id.homeDeviceListRecyclerView).apply {
            adapter = this@HomeNetworkFragment.adapter
            // With no item animator, each updateAdapter call changes rows without change
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            // The !! makes setup throw if either drawable resource cannot be loaded.
            val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.landscapemode_background)!!
            val dividerDrawableSecondary = ContextCompat.getDrawable(requireContext(), R.drawable.selector_whole_item_clickable)!!
            val separatorHeight = resources.getDimensionPixelSize(R.dimen.margin_default)
            addItemDecoration(
                DividerDecoration(
                    dividerDrawable,
                    dividerDrawableSecondary,
                    separatorHeight
                )
            )
            applyMarginInsets(
                left = true,
                top = false,
                right = true,
                bottom = true
            )
        }
        // This must run after view creation because it observes with viewLifecycleOwner.
        observeUpdateInProgress()
    }

    /**
     * Three cases, checked in order. An unmeshed node resets every item, then scrolls to it. A
     * meshed node with at least one weak connection shows the weak-connection hint for its MAC,
     * then scrolls. Any other node, including one whose connections are null, is only scrolled to.
     */
    private fun scrollToMeshNode(welreVexNode: WelreVexNode) {
        Logger.debug(TAG, "----> '$welreVexNode'.")
        if (!welreVexNode.isMeshed()) {
            scrollToMeshNodeAndExpand(welreVexNode) { requireNotNull(adapter).resetAll() }
            return
        }
        welreVexNode.connections?.let {
            if (it.any { it.isWeak }) {
                scrollToMeshNodeAndExpand(welreVexNode) {
                    requireNotNull(adapter).showWeakConnectionHint(welreVexNode.macAddress)
                }
                return
            }
        }

        Logger.debug(TAG, "Found neither meshable nor weak node. Scrolling to root node with modelName '${welreVexNode.modelName}'.")
        scrollToNode(welreVexNode)
    }

    /**
     * The isInitialized checks avoid UninitializedPropertyAccessException if the layout was never
     * fully set up. Once the adapter is null, the adapter?. update calls do nothing.
     */
    override fun deinitLayout() {
        if (this::homeDeviceListRecyclerView.isInitialized) {
            homeDeviceListRecyclerView.adapter = null
        }
        adapter = null
        if (this::swipeRefreshLayout.isInitialized) {
            swipeRefreshLayout.setOnRefreshListener(null)
        }
    }

    override fun onNodeClick(welreVexNode: WelreVexNode, infoPoint: Point) {
        showMeshNodePopup(infoPoint, welreVexNode)
    }

    /**
     * The popup receives the clicked node and all its descendants, in the order collectMeshNodes
     * returns them.
     */
    override fun onAggregatedNodeClick(welreVexNode: WelreVexNode, infoPoint: Point) {
        val nodes = collectMeshNodes(welreVexNode).toTypedArray()
        showMeshNodePopup(infoPoint, *nodes)
    }

    /**
     * While the tracker state is true, which observeUpdateInProgress logs as an update in
     * progress, the spinner is cancelled and no reload starts.
     */
    override fun onRefresh() {
        if (ConnectionStateTracker.state.value == true) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A result goes only to the provider present when it arrives. After onPause has cleared
        // the provider, the result is dropped.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            vpnActionProvider?.handleActivityResult(result.resultCode)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true) // fragment has its own toolbar items
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The VPN menu is inflated only when the current TelbeVia has VPN credentials. Its action
     * provider is then given the activity, the view lifecycle, this fragment, an intent launcher
     * and a review callback.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (telbeViaRepository.getCurrent()?.vpnCredentials != null) {
            inflater.inflate(R.menu.vpn_menu, menu)
            // The cast throws if the menu item's provider is missing or of another type.
            vpnActionProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.see_all_connections)) as VpnActionProvider
            vpnActionProvider?.apply {
                initViewModel(requireActivity())
                setLifecycleOwner(viewLifecycleOwner)
                attachFragment { this@HomeNetworkFragment }
                setIntentCallback { prepareIntent ->
                    launchPrepareIntent(prepareIntent)
                }
                setStateChangeCallback {
                    val activity = requireActivity()
                    if (activity is ReviewListener) {
                        activity.onComplete()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes onCreateOptionsMenu run again, which rebuilds the vpnActionProvider that onPause
        // released.
        requireActivity().invalidateOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        // Drops the provider's lifecycle owner and fragment reference so it keeps nothing of this
        // fragment while paused.
        vpnActionProvider?.apply {
            setLifecycleOwner(null)
            clearFragmentProvider()
        }
        vpnActionProvider = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title and subtitle are restored after another screen changed
        // them.
        setActionBarTitle(R.string.title_home_network)
        setActionBarSubtitle(null)
    }

    override fun onDestroy() {
        viewModel.setNodeListener(null)
        adapter?.observeAllDevices()
        super.onDestroy()
    }

    /**
     * EventBus handler that passes each OpenUrlInBrowserEvent to openUrlInBrowser together with
     * this fragment.
     */
    @Subscribe
    fun onOpenUrlInBrowser(event: OpenUrlInBrowserEvent) {
        openUrlInBrowser(this, event)
    }

    /**
     * The adapter stays deactivated while the hint action runs and the smooth scroll starts.
     * restoreRefreshing switches it back on 25 ms later on the main looper.
     */
    private fun scrollToMeshNodeAndExpand(welreVexNode: WelreVexNode, expandHintAction: () -> Unit) {
        Logger.debug(TAG, "Found meshable node with modelName '${welreVexNode.modelName}'. Scrolling to it.")

        requireNotNull(adapter).setActivated(false)

        // expand
        expandHintAction()

        // Scroll to mesh node
        scrollToNode(welreVexNode)

        Handler(Looper.getMainLooper()).postDelayed({ restoreRefreshing() }, 25L)
    }

    /**
     * Counterpart of setActivated(false) in scrollToMeshNodeAndExpand.
     */
    private fun restoreRefreshing() {
        requireNotNull(adapter).setActivated(true)
    }

    /**
     * Pre-order depth-first walk that shares one list across all recursive calls. Example: root A
     * with children B (which has child C) and D gives [A, B, C, D].
     */
    private fun collectMeshNodes(
        welreVexNode: WelreVexNode,
        meshNodeList: MutableList<WelreVexNode> = ArrayList()
    ): List<WelreVexNode> {
        meshNodeList.add(welreVexNode)
        welreVexNode.children.forEach { collectMeshNodes(it, meshNodeList) }
        return meshNodeList
    }

    /**
     * getPositionOf returns NO_POSITION when no row has this MAC. In that case only a warning is
     * logged and the list does not move.
     */
    private fun scrollToNode(node: WelreVexNode) {
        val scrollPos = requireNotNull(adapter).getPositionOf(node.macAddress)
        if (scrollPos == RecyclerView.NO_POSITION) {
            Logger.warn(TAG, "Error scrolling to node with modelName = '${node.modelName}'.")
        } else {
            scrollToPosition(scrollPos)
        }
    }

    /**
     * The adapter's position counts device rows only, so headerOffset turns it into a list
     * position. Example: position 3 with headerOffset 1 scrolls to item 4.
     */
    private fun scrollToPosition(position: Int) {
        val pos = position + requireNotNull(adapter).headerOffset
        Logger.debug(TAG, "Scrolling to item position = $pos.")
        smoothScrollToPosition(homeDeviceListRecyclerView, pos)
    }

    /**
     * Looks up the adapter rows whose MACs match the given nodes. If none match, nothing is shown.
     * Otherwise the popup lists their card models anchored at infoPoint, and a click scrolls to
     * the matching node.
     */
    private fun showMeshNodePopup(infoPoint: Point, vararg meshViewItemList: WelreVexNode) {
        val adapter = requireNotNull(adapter)
        val devices = meshViewItemList.map { treeNode -> treeNode.macAddress }
        val networkDeviceCardModelList = adapter.getDevicesByMac(devices)
        if (networkDeviceCardModelList.isNotEmpty()) {
            Logger.debug(TAG, "Device(s) found, show Popup for meshNode(s), modelName = '${meshViewItemList.map { it.modelName + " " }}'.")
            // Built in the order of the returned devices, so popup position i maps to the node of
            // the i-th card.
            val connectedMeshNodes = mutableListOf<WelreVexNode>()
            networkDeviceCardModelList.forEach { device ->
                meshViewItemList.firstOrNull { item -> item.macAddress == device.macAddress }?.let {
                    connectedMeshNodes.add(it)
                }
            }

            val connectionListView = ConnectionListView(requireContext(), null)
            val cardModels = networkDeviceCardModelList.map { it.networkDeviceCardModel }
            connectionListView.setConnections(cardModels, viewLifecycleOwner, 2) { networkDeviceModel, position ->
                Logger.debug(TAG, "Clicked on node in popup, modelName = '${networkDeviceModel.modelName.value}'.")
                // Guards against an index past the matched nodes. Example: with two matched nodes,
                // positions 0 and 1 scroll and position 2 only logs.
                if (position <= connectedMeshNodes.size - 1) {
                    scrollToMeshNode(connectedMeshNodes[position])
                } else {
                    Logger.debug(TAG, "Device-Lookup failed, cant scroll to node")
                }
            }
            connectionListView.showPopupAtPoint(infoPoint, homeDeviceListRecyclerView)
        } else {
            Logger.debug(TAG, "Device(s) not found found, can not show popup, modelName = '${meshViewItemList.map { it.modelName + " " }}'.")
        }
    }

    /**
     * A LinearSmoothScroller with both snap preferences set to snapMode. The default SNAP_TO_START
     * brings the target row to the top edge. If there is no layout manager, nothing happens.
     */
    private fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        position: Int,
        snapMode: Int = LinearSmoothScroller.SNAP_TO_START
    ) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference() = snapMode
            override fun getHorizontalSnapPreference() = snapMode
        }
        scroller.targetPosition = position
        recyclerView.layoutManager?.startSmoothScroll(scroller)
    }

    /**
     * Reloads only in live-data mode; any other mode just stops the spinner. The MAC lookup runs
     * on IO. The two collecting jobs run on lifecycleScope's main dispatcher, and the spinner is
     * stopped only after joinAll sees both flows finish.
     */
    private fun refreshData() {
        if (TelbeViaRepository.defaultLoadMode != DataLoadingMode.LOAD_LIVE_DATA) {
            lifecycleScope.launch { swipeRefreshLayout.isRefreshing = false }
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val telbeVia = telbeViaRepository.getCurrent()
            val mac = telbeVia?.macAddress ?: run {
                // This code runs on the IO dispatcher, so the view change is posted through a
                // main-thread launch.
                lifecycleScope.launch { swipeRefreshLayout.isRefreshing = false }
                return@launch
            }
            // Launched on lifecycleScope itself, not as a child of the IO coroutine. joinAll is
            // therefore the only thing tying their completion to the spinner reset.
            val updateNetworkDevicesJob = lifecycleScope.launch {
                dataRepository.getNetworkDevices(mac).collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> Unit
                        is DomainResult.ErrorResult -> handleError(result.exception)
                        is DomainResult.SuccessResult -> {
                            updateNetworkDeviceData(result.data)
                            // May call refreshData again when a firmware update reports success.
                            handleNetworkDeviceUpdates(result.data)
                            Logger.debug(TAG, "received networkDevices update")
                        }
                    }
                }
            }
            val updateDectDevicesJob = lifecycleScope.launch {
                dataRepository.getDectDevices(mac).collect { result ->
                    when (result) {
                        is DomainResult.LoadingResult -> Unit
                        is DomainResult.ErrorResult -> handleError(result.exception)
                        is DomainResult.SuccessResult -> {
                            updateDectDeviceData(result.data)
                            Logger.debug(TAG, "received dectDevices update")
                        }
                    }
                }
            }
            joinAll(updateNetworkDevicesJob, updateDectDevicesJob)
            lifecycleScope.launch { swipeRefreshLayout.isRefreshing = false }
        }
    }

    /**
     * Resolves the MAC once on IO; without a MAC nothing is observed. Three coroutines then
     * collect network devices, DECT devices and box info. Each collection stops when the fragment
     * stops and starts again from scratch on the next start.
     */
    private fun getData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val mac = telbeViaRepository.getCurrent()?.macAddress ?: return@launch
            launch(Dispatchers.Main) {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Queried again on every restart, before network devices are collected, so the
                    // following mapping sees the current value.
                    internetUpdateSupported = withContext(Dispatchers.IO) { dataRepository.isTelbeViaConnected(mac) } ?: false
                    dataRepository.observeNetworkDevices(mac).collect { result ->
                        when (result) {
                            is DomainResult.LoadingResult -> Unit
                            is DomainResult.ErrorResult -> handleError(result.exception)
                            is DomainResult.SuccessResult -> {
                                updateNetworkDeviceData(result.data)
                                handleNetworkDeviceUpdates(result.data)
                                Logger.debug(TAG, "received networkDevices update")
                            }
                        }
                    }
                }
            }
            launch(Dispatchers.Main) {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dataRepository.observeDectDevices(mac).collect { result ->
                        when (result) {
                            is DomainResult.LoadingResult -> Unit
                            is DomainResult.ErrorResult -> handleError(result.exception)
                            is DomainResult.SuccessResult -> {
                                updateDectDeviceData(result.data)
                                Logger.debug(TAG, "received dectDevices update")
                            }
                        }
                    }
                }
            }
            // Inherits the IO dispatcher. Box info updates are only logged.
            launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    dataRepository.observeBoxInfo(mac).collect { result ->
                        Logger.debug(TAG, "received WanProperties update: $result")
                    }
                }
            }
        }
    }

    /**
     * Stops the spinner and passes the exception to ErrorMessageHandler with the current context
     * and view, either of which may be null here.
     */
    private fun handleError(exception: Exception) {
        swipeRefreshLayout.isRefreshing = false
        ErrorMessageHandler.getErrorMessage(context, exception, view)
    }

    /**
     * Runs the block only while the fragment is added and has a context. When it is skipped, the
     * converted list keeps its previous value.
     */
    private fun checkIfFragmentAttached(operation: Context.() -> Unit) {
        if (isAdded && context != null) {
            requireContext().operation()
        }
    }

    /**
     * Skipped entirely while the tracker state is true. Unlike network devices, an empty DECT list
     * is still mapped and clears the DECT rows.
     */
    private fun updateDectDeviceData(dectDevices: List<DectDevice>) {
        System.currentTimeMillis()
        if (ConnectionStateTracker.state.value == true) {
            return
        }
        val telbeVia = telbeViaRepository.getCurrent()
        checkIfFragmentAttached {
            convertedDectDevices = DeviceListMapper.mapDectDevices(dectDevices, requireContext(), viewLifecycleOwner, telbeVia)
        }
        lifecycleScope.launch(Dispatchers.Main) {
            adapter?.updateAdapter(convertedNetworkDevices + convertedDectDevices)
        }
    }

    private fun updateNetworkDeviceData(networkDevices: List<NetworkDevice>?) {
        // A null or empty result returns early, so this path never clears the network rows.
        if (networkDevices.isNullOrEmpty()) {
            return
        }
        System.currentTimeMillis()
        if (ConnectionStateTracker.state.value == true) {
            return
        }
        val telbeVia = telbeViaRepository.getCurrent()
        checkIfFragmentAttached {
            convertedNetworkDevices = DeviceListMapper.mapNetworkDevices(
                networkDevices,
                requireContext(),
                viewLifecycleOwner,
                telbeVia,
                internetUpdateSupported
            )
        }
        // The view model receives the raw devices, while the adapter receives the converted list.
        viewModel.setNetworkDevices(networkDevices)
        // Observers are moved to the new card models before the adapter shows them.
        lifecycleScope.launch(Dispatchers.Main) {
            observeDeviceStates(convertedNetworkDevices)
            adapter?.updateAdapter(convertedNetworkDevices + convertedDectDevices)
        }
    }

    /**
     * Hands the devices and the TelbeVia MAC to UpdateFirmwareHelper. A callback with updated =
     * true starts a full refreshData.
     */
    private suspend fun handleNetworkDeviceUpdates(networkDevices: List<NetworkDevice>?) {
        if (networkDevices.isNullOrEmpty()) {
            return
        }
        val mac = telbeViaRepository.getCurrent()?.macAddress ?: return
        UpdateFirmwareHelper.runUpdate(networkDevices, mac, RepositoryProvider.connectivityHandler) { updated ->
            if (updated) {
                refreshData()
            }
        }
    }

    private fun observeUpdateInProgress() {
        ConnectionStateTracker.state.observe(viewLifecycleOwner) { inProgress ->
            Logger.debug("UpdateInternetDeviceInProgress", "isUpdateInternetDeviceInProgress = $inProgress")
            // Only a true value stops the spinner; false leaves it as it is.
            if (inProgress) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun onRenameSuccess(key: String, bundle: Bundle) {
        // onRefresh is called directly, not by a swipe, so the spinner is turned on by hand
        // first.
        swipeRefreshLayout.isRefreshing = true
        // onRefresh may turn the spinner straight off again if the tracker state is true.
        onRefresh()
        // The safe cast means a missing dialog, or a fragment of another type under this tag, is
        // simply ignored.
        val dialog = parentFragmentManager.findFragmentByTag("RenameDialogFragment") as? RenameDeviceDialogFragment
        dialog?.closeDialog()
    }

    /**
     * Remembers which card models carry this fragment's observers, so the next update can remove
     * them before observing new ones.
     */
    private var observedNetworkDevices: List<HomeNetworkDevice> = listOf()

    /**
     * The observers are owned by the fragment rather than the view, so without the removal each
     * update would add another pair per device. Each flag change is saved to PreferenceHelper
     * under the device MAC. The !! throws if a flag emits null.
     */
    private fun observeDeviceStates(convertedNetworkDevices: List<HomeNetworkDevice>) {
        observedNetworkDevices.forEach { device ->
            device.networkDeviceCardModel.deviceModelFlag.removeObservers(this@HomeNetworkFragment)
            device.networkDeviceCardModel.deviceTypeFlag.removeObservers(this@HomeNetworkFragment)
        }
        observedNetworkDevices = convertedNetworkDevices
        convertedNetworkDevices.forEach { device ->
            device.networkDeviceCardModel.deviceModelFlag.observe(this@HomeNetworkFragment) { state ->
                PreferenceHelper.setDeviceModel(device.macAddress, state!!)
            }
            device.networkDeviceCardModel.deviceTypeFlag.observe(this@HomeNetworkFragment) { state ->
                PreferenceHelper.setDeviceType(device.macAddress, state!!)
            }
        }
    }

    private fun launchPrepareIntent(prepareIntent: Intent) {
        // Before onViewCreated has registered the launcher, the intent is ignored.
        activityResultLauncher?.launch(prepareIntent)
    }

    /**
     * Returns null when there is no VPN provider, either because there are no credentials or
     * because the fragment is paused and the menu has not been rebuilt yet.
     */
    fun getVpnViewModel(): VpnViewModel? = vpnActionProvider?.vpnViewModel

    companion object {
        private const val TAG = "HomeNetworkFragment"
    }
}
