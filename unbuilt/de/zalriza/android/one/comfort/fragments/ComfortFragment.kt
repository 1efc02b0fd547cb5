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
import de.zalriza.android.one.comfort.viewmodels.ComfortViewModel
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import de.zalriza.android.one.fragments.BaseFragment
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.ErrorHandler
import de.zalriza.android.one.utils.ViewUtils
import de.zalriza.efa.api.exceptions.RequestCanceledException
import databinding.ComfortBinding
import adapters.ComfortAdapter
import de.zalriza.android.one.comfort.fragments.ActivityNotifier
import de.zalriza.android.fundamentals.logger.Logger
import factories.WifiViewModelFactory
import org.greenrobot.eventbus.Subscribe as h_2
import resources.LayoutIds
import resources.StringIds
import wifitoggle.WifiToggleEvent
import wifitoggle.WifiToggleResult
import wifitoggle.ResultState
import events.PollingEvent

class ComfortFragment : BaseFragment() {

    companion object {
        var TAG: String = "ComfortFragment"
    }

    private lateinit var adapter: ComfortAdapter
    private var binding: ComfortBinding? = null
    var isRefreshRequested = false

    /**
     * The ViewModel is scoped to the activity, so other fragments of the same activity share this
     * instance. The first access must happen while a view exists, because it reads
     * viewLifecycleOwner; here that is observeViewModel from onActivityCreated.
     */
    private val viewModel by lazy {
        val activity = requireActivity()
        val factory = WifiViewModelFactory(requireContext(), connectivityHandler)
        val viewModel = ViewModelProvider(activity, factory).get(ComfortViewModel::class.java)
        viewModel.activityRequests.observe(viewLifecycleOwner, Observer {
            val currentActivity = requireActivity()
            if (currentActivity is ActivityNotifier) {
                currentActivity.notifyComfortChanged()
            }
        })
        viewModel
    }

    override fun getAnalyticsTrackingScreenName(): String {
        return "Komfortfunktionen"
    }

    override fun getFragmentLayoutResId(): Int {
        return LayoutIds.fragment_wifi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        setActionBarSubtitle("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, fragmentLayoutResId, container, false)
        return binding!!.root
    }

    override fun initLayout(view: View?, savedInstanceState: Bundle?) {
        ViewUtils.setupSwipeRefreshLayout(binding!!.comfortSwiperefreshlayout)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = ComfortAdapter(viewLifecycleOwner)

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.refreshing.observe(viewLifecycleOwner, Observer {
            // The spinner is shown only for a refresh the user started by swiping. Refreshes from
            // polling keep it hidden.
            if (isRefreshRequested) {
                // A null value returns before the flag is reset, so the next non-null value still
                // drives the spinner.
                binding!!.comfortSwiperefreshlayout.isRefreshing = it ?: return@Observer
                isRefreshRequested = false
            } else {
                binding!!.comfortSwiperefreshlayout.isRefreshing = false
            }
        })

        viewModel.errors.observe(viewLifecycleOwner, Observer { throwable ->
            if (connectivityHandler.getConnectionState(RepositoryProvider.getRepository().getCurrentBox()!!) is BoxConnectionState.NotInitialized) {
                return@Observer
            }

            // Cancelled requests are expected and are not shown to the user.
            if (throwable != null && throwable !is RequestCanceledException) {
                // Falls back to a generic offline snackbar when ErrorHandler does not handle the
                // error itself.
                if (!ErrorHandler.handleError(context, throwable, requireView())) {
                    Snackbar.make(requireView(), StringIds.offline_message, Snackbar.LENGTH_LONG).show()
                }
            }
        })

        viewModel.listItems.observe(viewLifecycleOwner, Observer { list -> adapter.updateItems(list) })

        viewModel.toggleEvents.observe(viewLifecycleOwner, Observer { event ->
            handleToggleEvent(event)
        })

        viewModel.results.observe(viewLifecycleOwner, Observer { result ->
            showResult(result)
        })

    }

    private fun handleToggleEvent(event: WifiToggleEvent?) {
        event ?: return
        // With a warning, the event is confirmed or cancelled only after the user answers the
        // dialog. Until then it stays in toggleEvents.
        if (event.isWarningRequired) {
            showWifiToggleWarning(event.warningMessageResId) { confirmed ->

                if (confirmed) {
                    viewModel.wifiController?.confirmToggle(event)
                } else {
                    viewModel.wifiController?.cancelToggle(event)
                }

                // Clearing after the answer stops the same event from being handled again.
                viewModel.toggleEvents.clear()
            }
        } else {
            viewModel.wifiController?.confirmToggle(event)
            viewModel.toggleEvents.clear()
        }
    }

    private fun showWifiToggleWarning(messageResId: Int, onDismiss: (Boolean) -> Unit) {
        Logger.log(TAG, "WIFITOGGLE - showWifiToggleWarning")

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

        // States other than SUCCESSFUL and FAILURE show no message.
        when (result.state) {
            ResultState.SUCCESSFUL -> if (result.interfaceType == WifiAdapter.InterfaceType.INTERFACE_GUEST) {
                Snackbar.make(requireView(), StringIds.wifitoggle_confirmation_wifi_turned_on_guest, Snackbar.LENGTH_LONG).show()
            } else {
                Snackbar.make(requireView(), StringIds.wifitoggle_confirmation_wifi_turned_on, Snackbar.LENGTH_LONG).show()
            }
            ResultState.FAILURE -> Snackbar.make(requireView(), StringIds.wifitoggle_acknowledgment_failed_erroneous_device, Snackbar.LENGTH_LONG).show()
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()

        // The adapter and layout manager are attached again on every start.
        binding!!.comfortRecyclerview.adapter = adapter
        binding!!.comfortRecyclerview.layoutManager = object : LinearLayoutManager(context) {
            override fun u2(state: RecyclerView.a0_2): Int {
                return h0()
            }
        }

        setActionBarTitle(StringIds.wifi_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any spinner state left on the recreated view is reset. After this, it is shown only
        // through a swipe-triggered refresh.
        binding!!.comfortSwiperefreshlayout.isRefreshing = false
        binding!!.comfortSwiperefreshlayout.setOnRefreshListener {
            isRefreshRequested = true
            viewModel.refresh()
        }
    }

    @h_2
    fun onPollingUpdate(event: PollingEvent) {
        viewModel.onPollingEvent(event.data)
    }

    override fun onDestroy() {
        // Drops the view binding reference when the fragment is destroyed.
        binding = null
        super.onDestroy()
    }
}
