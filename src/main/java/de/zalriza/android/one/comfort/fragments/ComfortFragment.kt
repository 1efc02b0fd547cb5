/*
 * Shows the box's comfort functions as one list, with Wi-Fi groups first and then answering
 * machines and call forwardings. Three activity-scoped source ViewModels feed a ComfortViewModel.
 * This fragment observes its UI state twice: once to rebuild the rows and drive the
 * pull-to-refresh spinner, and once to report errors. Each row gets callbacks into its source
 * ViewModel, and Wi-Fi events from WifiViewModel open a confirmation dialog or a result snackbar.
 * The binding lives from onCreateView to onDestroyView, and the adapter must be created in
 * onActivityCreated before onStart attaches it.
 */
package de.zalriza.android.one.comfort.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.comfort.ComfortViewModel
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.fragments.BaseFragment
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.ErrorMessageHandler as ErrorHandler
import de.zalriza.efa.api.exceptions.RequestCanceledException
import app.databinding.FragmentComfortFunctionsBinding as ComfortBinding
import comfort.adapter.ComfortItemAdapter as ComfortAdapter
import comfort.adapter.FeatureItem as ComfortBaseItem
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.comfort.ComfortEvent
import de.zalriza.android.one.comfort.ComfortState
import de.zalriza.android.one.comfort.ComfortViewModelFactory as WifiViewModelFactory
import de.zalriza.android.one.comfort.components.callforwarding.CallForwardingListItemViewModel
import de.zalriza.android.one.comfort.components.callforwarding.CallForwardingViewModel
import de.zalriza.android.one.comfort.components.tam.TamListItemViewModel
import de.zalriza.android.one.comfort.components.tam.TamViewModel
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel
import de.zalriza.android.one.comfort.components.wifi.WifiViewModel
import notice.Notice
import notice.TitleResource
import resources.StringIds
import de.zalriza.android.one.comfort.ComfortEvent.ToggleAdaptersEvent as WifiToggleEvent
import de.zalriza.android.one.comfort.ComfortEvent.WpsInfoEvent as WifiToggleResult
import de.zalriza.android.one.comfort.ComfortEvent.WpsState as ResultState

/**
 * The instance is retained across configuration changes, so fields such as isRefreshRequested
 * outlive one view, while binding and adapter are replaced for each new view.
 */
class ComfortFragment : BaseFragment() {

    companion object {
        var TAG: String = "ComfortFragment"
    }

    /**
     * Recreated for each view in onActivityCreated, and listItems reads per-row states back from
     * it, so those states come only from the current view's list.
     */
    private lateinit var adapter: ComfortAdapter
    /**
     * Non-null only between onCreateView and onDestroyView, and every !! below relies on being
     * called within that span.
     */
    private var binding: ComfortBinding? = null
    /**
     * Set by the swipe gesture and cleared by the next UI state emission, which decides whether
     * the spinner keeps spinning.
     */
    var isRefreshRequested = false

    // The three sources the comfort list combines, scoped to the activity like the list itself.
    private val callForwardingViewModel by lazy { ViewModelProvider(requireActivity()).get(CallForwardingViewModel::class.java) }
    private val tamViewModel by lazy { ViewModelProvider(requireActivity()).get(TamViewModel::class.java) }
    private val wifiViewModel by lazy { ViewModelProvider(requireActivity()).get(WifiViewModel::class.java) }

    /**
     * The ViewModel is scoped to the activity, so other fragments of the same activity share this
     * instance. Each new view binds its own lifecycle to it in observeViewModel.
     */
    private val viewModel by lazy {
        val activity = requireActivity()
        // ViewModelProvider uses the factory only when the activity has no ComfortViewModel yet,
        // and later lookups return the stored instance with its original three sources.
        val factory = WifiViewModelFactory(callForwardingViewModel, tamViewModel, wifiViewModel)
        val viewModel = ViewModelProvider(activity, factory).get(ComfortViewModel::class.java)
        viewModel
    }

    override fun getAnalyticsTrackingScreenName(): String {
        return "Komfortfunktionen"
    }

    override fun getFragmentLayoutResId(): Int {
        return R.layout.fragment_comfort_functions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the instance retained, onCreate does not run again after a rotation, but
        // onCreateView and onActivityCreated do.
        retainInstance = true
        setActionBarSubtitle("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, fragmentLayoutResId, container, false)
        return binding!!.root
    }

    override fun initLayout(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This must be assigned before onStart attaches it to the RecyclerView and before any
        // observer can submit rows.
        adapter = ComfortAdapter(viewLifecycleOwner)

        observeViewModel()
    }

    private fun observeViewModel() {
        // The sources poll the box while the view is started.
        viewModel.bindLifecycle(viewLifecycleOwner.lifecycle)
        viewModel.getUiState().observe(viewLifecycleOwner, Observer { state ->
            // The list is loading while its state is Idle.
            val it: Boolean? = state is ComfortState.Idle
            // Trace of a swipe: the flag is true, the refresh emits Idle, the spinner stays on and
            // the flag clears, then the following Success takes the else branch and stops the
            // spinner.
            if (isRefreshRequested) {
                binding!!.comfortSwiperefreshlayout.isRefreshing = it ?: return@Observer
                isRefreshRequested = false
            } else {
                binding!!.comfortSwiperefreshlayout.isRefreshing = false
            }
            if (state is ComfortState.Success) {
                // A list shown from its top stays there when rows arrive above its first row.
                val atTop = !binding!!.comfortRecyclerview.canScrollVertically(-1)
                adapter.submitItems(listItems(state))
                if (atTop) binding!!.comfortRecyclerview.scrollToPosition(0)
            }
        })

        // A second observer on the same state handles errors only and returns for every state that
        // is not Error.
        viewModel.getUiState().observe(viewLifecycleOwner, Observer { state ->
            val throwable = (state as? ComfortState.Error)?.exception ?: return@Observer
            // No error is reported while the connection to the current box has not been set up
            // yet.
            if (connectivityHandler.getBoxConnectionState2(RepositoryProvider.telbeViaRepository.getCurrent()!!.label) is BoxConnectionState.NotInitialized) {
                return@Observer
            }

            if (throwable != null && throwable !is RequestCanceledException) {
                // Cancelled requests stay silent, and the generic offline snackbar appears only
                // when the error handler yields no message for the throwable.
                if (ErrorHandler.getErrorMessage(context, throwable, requireView()) == null) {
                    Snackbar.make(requireView(), StringIds.offline_message, Snackbar.LENGTH_LONG).show()
                }
            }
        })

        // A toggle either runs directly or asks first, and WPS info events turn into snackbars.
        wifiViewModel.events.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                is WifiToggleEvent -> handleToggleEvent(event)
                is WifiToggleResult -> showResult(event)
            }
        })

    }

    private fun handleToggleEvent(event: WifiToggleEvent?) {
        event ?: return
        // Without a dialog the toggle runs at once, while with one it runs only after
        // confirmation, and cancelling reloads the Wi-Fi state so the switch shows the box's state
        // again.
        if (event.showDialog) {
            showWifiToggleWarning(event.dialogErrorMessage) { confirmed ->

                if (confirmed) {
                    wifiViewModel.executeWifiToggle(event.adapterGroup, event.state)
                } else {
                    // The switch shows the box's state again.
                    wifiViewModel.refresh()
                }
            }
        } else {
            wifiViewModel.executeWifiToggle(event.adapterGroup, event.state)
        }
    }

    private fun showWifiToggleWarning(messageResId: Int, onDismiss: (Boolean) -> Unit) {
        Logger.log(TAG, "WIFITOGGLE - showWifiToggleWarning")

        // Not cancelable, so the dialog can only close through one of its two buttons, and
        // onDismiss always receives an explicit answer.
        val dialogBuilder = AlertDialog.Builder(requireContext())
                .setTitle(StringIds.wifitoggle_dialog_title)
                .setMessage(messageResId)
                .setPositiveButton(StringIds.open_wifitoggle_settings) { _, _ -> onDismiss(true) }
                .setNegativeButton(StringIds.cancel) { _, _ -> onDismiss(false) }
                .setCancelable(false)

        dialogBuilder.show()
    }

    private fun showResult(result: WifiToggleResult?) {
        result ?: return

        when (result.state) {
            // A success message names the guest Wi-Fi only for the guest interface, and every
            // other interface gets the general message.
            ResultState.SUCCESSFUL -> if (result.wifiInterface == WifiAdapter.WifiInterfaceType.INTERFACE_GUEST) {
                Snackbar.make(requireView(), StringIds.wifitoggle_confirmation_wifi_turned_on_guest, Snackbar.LENGTH_LONG).show()
            } else {
                Snackbar.make(requireView(), StringIds.wifitoggle_confirmation_wifi_turned_on, Snackbar.LENGTH_LONG).show()
            }
            // Failures get one fixed message, and any other state shows nothing.
            ResultState.FAILURE -> Snackbar.make(requireView(), StringIds.wifitoggle_acknowledgment_failed_erroneous_device, Snackbar.LENGTH_LONG).show()
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()

        // The adapter and layout manager are attached once per view, on its first start.
        if (binding!!.comfortRecyclerview.adapter == null) {
            binding!!.comfortRecyclerview.adapter = adapter
            // Asks for one RecyclerView height of extra layout space, so rows just beyond the
            // visible area are laid out ahead of scrolling.
            binding!!.comfortRecyclerview.layoutManager = object : LinearLayoutManager(context) {
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    return height
                }
            }
        }

        setActionBarTitle(StringIds.wifi_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.comfortSwiperefreshlayout.isRefreshing = false
        // The flag is set before refresh so that an emission triggered by refresh already sees the
        // request.
        binding!!.comfortSwiperefreshlayout.setOnRefreshListener {
            isRefreshRequested = true
            viewModel.refresh()
        }
    }

    /**
     * The rows of the list: the Wi-Fi section (one row per Wi-Fi group) when the box has Wi-Fi,
     * then the telephony section with the answering machines and call forwardings.
     */
    private fun listItems(state: ComfortState.Success): List<ComfortBaseItem> {
        val items = ArrayList<ComfortBaseItem>()
        // Groups without adapters are dropped, and if none remain the whole Wi-Fi section,
        // including its header, is left out.
        val groups = state.wifiAdapterGroup.orEmpty().filter { it.adapters.isNotEmpty() }
        if (groups.isNotEmpty()) {
            items.add(ComfortBaseItem.SectionHeaderFeatureItem(TitleResource(R.string.comfort_section_header_wifi)))
            groups.forEach { group ->
                // a card keeps its expand, key and QR states from the list shown before this poll
                val wifi = group.adapters.first()
                // The lambda parameter named adapter shadows the field, and the field is still the
                // one queried for the three option states above.
                items.add(ComfortBaseItem.WifiAdapterFeatureItem(WifiAdapterListItemViewModel(
                    wifi, adapter.isWifiOptionOne(wifi), adapter.isWifiOptionTwo(wifi), adapter.isWifiOptionThree(wifi), true, false,
                    { adapter, enable -> wifiViewModel.enableWifiAdapter(adapter, enable) },
                    { adapter -> wifiViewModel.runWps(adapter) },
                    wifiViewModel.state, wifiViewModel.events
                )))
            }
        }
        items.add(ComfortBaseItem.SectionHeaderFeatureItem(TitleResource(R.string.header_section_telephony)))
        state.tams.orEmpty().forEach { tam ->
            lateinit var row: TamListItemViewModel
            // The callback is built before row exists, so row is a lateinit local that is assigned
            // by the time the user can flip the switch, and a null switch value counts as off.
            row = TamListItemViewModel(tam, true, { tamViewModel.enableTam(row.getTam(), row.switchChecked.value == true) }, tamViewModel.state)
            items.add(ComfortBaseItem.SwitchWithLabelFeatureItem(row))
        }
        state.callForwardings.orEmpty().forEach { callForwarding ->
            lateinit var row: CallForwardingListItemViewModel
            row = CallForwardingListItemViewModel(callForwarding, true, {
                callForwardingViewModel.enableCallForwarding(row.getCallForwarding(), row.switchChecked.value == true)
            }, callForwardingViewModel.state)
            items.add(ComfortBaseItem.SwitchWithLabelFeatureItem(row))
        }
        // Example: one TAM and no call forwardings give a telephony header plus one switch row,
        // while zero of both give the header plus this empty notice, since the header is always
        // added.
        if (state.tams.isNullOrEmpty() && state.callForwardings.isNullOrEmpty()) {
            items.add(ComfortBaseItem.SectionEmptyFeatureItem(Notice(R.string.comfort_section_telephony_empty)))
        }
        return items
    }

    override fun onDestroyView() {
        // Releasing the binding here keeps the retained fragment from holding the destroyed view
        // tree until the next onCreateView.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }
}
