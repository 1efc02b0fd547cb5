/*
 * Shows one device's details as a RecyclerView list. initLayout creates the adapter. onViewCreated
 * observes the activity-scoped DeviceDetailViewModel and asks it to load the device named by the
 * "networkDevice" argument. A SuccessState is turned by populateAdapter into a header item
 * followed by LAN and Wi-Fi sections, all submitted in a single call. A failure and a missing
 * argument both log a reason and show the same generic error toast.
 */
package de.zalriza.android.one.homenetwork.devicedetail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import args.withArguments
import app.homenetwork.cards.DeviceCardMapper.toCard
import app.homenetwork.cards.NetworkDeviceCardMapper.getMeshedDevices
import app.homenetwork.cards.NetworkDeviceCardMapper.getUnmeshedDevices
import compat.ColorResolver
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import de.zalriza.android.branolia.core.ui.fragments.BaseFragment
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import decoration.DividerItemDecoration
import network.devices.adapter.DeviceListAdapter
import network.devices.adapter.ListItem
import network.devices.adapter.NetworkDeviceCardItem
import devices.NetworkDeviceListItem
import network.devices.adapter.TextItem
import app.homenetwork2.NetworkDeviceListViewModel
import wan.WanProperties

class DeviceDetailFragment : BaseFragment() {

    /**
     * Scoped to the activity rather than the fragment, so the state survives fragment view
     * recreation; lazy because requireActivity only works once the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), defaultViewModelProviderFactory).get(DeviceDetailViewModel::class.java)
    }

    private val layoutResId = R.layout.fragment_devicedetail

    /**
     * Set only in initLayout when list_devices is a RecyclerView; populateAdapter throws
     * UninitializedPropertyAccessException if that never happened.
     */
    private lateinit var adapter: DeviceListAdapter

    private fun handleViewState(state: DeviceDetailState) {
        when (state) {
            is LoadingState -> {
                // do nothing
            }
            is FailureState -> {
                // This text only reaches the log; the user sees the generic error string.
                showErrorToast("failure getting data from viewModel")
            }
            is SuccessState -> {
                populateAdapter(state.device, state.wanProperties)
            }
        }
    }

    private fun getDeviceMacAddressArgument(): String? {
        return arguments?.getString("networkDevice")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup observation of model
        viewModel.state.observe(viewLifecycleOwner, ::handleViewState)

        // Both null and "" are rejected, and loadDevice is then never called.
        if (!getDeviceMacAddressArgument().isNullOrEmpty()) {
            viewModel.loadDevice(getDeviceMacAddressArgument()!!)
        } else {
            showErrorToast("given deviceMacAddress is null or empty")
        }
    }

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        // The as? cast yields null when the view is absent or of another type, and then the whole
        // setup, including the adapter, is skipped.
        with(view.findViewById<View>(R.id.list_devices) as? RecyclerView) {
            this?.let {
                this@DeviceDetailFragment.adapter = DeviceListAdapter()
                it.adapter = this@DeviceDetailFragment.adapter
                it.itemAnimator = null
                it.layoutManager = LinearLayoutManager(requireContext())
                // The !! throws if the divider drawable cannot be resolved.
                val drawable = ColorResolver.getDrawable(requireContext(), R.drawable.divider_grey)!!
                DividerItemDecoration(drawable).let { decoration ->
                    it.addItemDecoration(decoration)
                }
            }
        }
    }

    private fun populateAdapter(device: NetworkDevice, wanProperties: WanProperties) {
        // The item order is the device header, then the LAN section, then the Wi-Fi section; each
        // section may be empty.
        val items = mutableListOf<ListItem>()
        items.add(
            NetworkDeviceListItem(
                NetworkDeviceListViewModel().apply {
                    loadDevices(device, wanProperties, requireContext())
                }
            )
        )
        items.addAll(buildLanItems(device))
        items.addAll(buildWifiItems(device))
        adapter.submitItems(items)
    }

    private fun buildLanItems(sourceDevice: NetworkDevice): List<ListItem> {
        val items = mutableListOf<ListItem>()

        // The sort key is deviceType, falling back to name only when deviceType is null.
        val unmeshedListItems = sourceDevice.getUnmeshedDevices().sortedBy { it.deviceType ?: it.name }

        // No devices means no section header either.
        if (unmeshedListItems.isNotEmpty()) {
            // The size is passed twice, once to pick the plural form and once as the format
            // argument, so 1 device selects the singular text filled with "1".
            val cardSizeString = resources.getQuantityString(R.plurals.devices_lan_title, unmeshedListItems.size, unmeshedListItems.size)
            items.add(TextItem(cardSizeString))

            items.addAll(
                unmeshedListItems.map {
                    createDeviceItem(it)
                }
            )
        }
        return items
    }

    private fun buildWifiItems(sourceDevice: NetworkDevice): List<ListItem> {
        val items = mutableListOf<ListItem>()
        val meshedListItems = sourceDevice.getMeshedDevices().sortedBy { it.deviceType ?: it.name }

        if (meshedListItems.isNotEmpty()) {
            val cardSizeString = requireContext().resources.getQuantityString(R.plurals.devices_wifi_title, meshedListItems.size, meshedListItems.size)
            items.add(TextItem(cardSizeString))

            items.addAll(
                meshedListItems.map {
                    createDeviceItem(it)
                }
            )
        }
        return items
    }

    private fun showErrorToast(errorMessage: String) {
        // The message passed in only goes to the log under TAG.
        Logger.log(TAG, "Show toast for error - $errorMessage")
        ToastHelper.show(requireContext(), R.string.error_something_went_wrong)
    }

    /**
     * creates a card list item for a single device
     */
    private fun createDeviceItem(device: NetworkDevice) = NetworkDeviceCardItem(
        device.toCard(false, requireContext(), null, false), device
    )

    override val fragmentLayoutResId: Int
        get() = layoutResId

    /**
     * A fixed screen name for analytics, independent of the device shown.
     */
    override fun getAnalyticsTrackingScreenName(): String = "Verbindungsdetails"

    companion object {

        fun newInstance(deviceMacAddress: String): DeviceDetailFragment {
            // Same key the activity uses, read back by getDeviceMacAddressArgument.
            return DeviceDetailFragment().withArguments("networkDevice" to deviceMacAddress)
        }

        private val TAG = DeviceDetailFragment::class.java.simpleName
    }
}
