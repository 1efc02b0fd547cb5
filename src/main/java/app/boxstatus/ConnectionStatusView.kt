/*
 * Shows a box's connection state as one coloured line of text, plus an optional "last reached"
 * line, in a view that inflates its own layout. After setTelbeVia supplies a box, the text is
 * built from three sources: client state, box state (both LiveData from the connectivity handler)
 * and the current network state from a ConnectionObservable. Changes to any of them rebuild the
 * whole text through buildConnectionText, which posts it to the UI thread and then refreshes the
 * timestamp line. Observers are registered when the view is attached and a box is set, and removed
 * on detach. In the layout editor, a fixed sample is shown instead.
 */
package app.boxstatus

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.zaltetia.BoxConnectionMonitor
import compat.ColorResolver
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionType
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import tracking.NetworkStateTracker
import app.vpn.VpnConnectionState as ConnectionState

/**
 * Must be given a box through setTelbeVia before it shows live state; until then only the inflated
 * layout is present.
 */
class ConnectionStatusView(context: Context) : RelativeLayout(context) {

    private var connectionTextView: TextView? = null
    private var reachedTimeView: TextView? = null

    private var connectedColor = 0
    private var disconnectedColor = 0
    private var neutralColor = 0
    /**
     * Assigned only in setTelbeVia; subscribeToLiveData checks isInitialized before touching it.
     */
    private lateinit var clientConnectionStateLiveData: LiveData<ClientConnectionState>
    private lateinit var boxConnectionStateLiveData: LiveData<BoxConnectionState>

    /**
     * Kept so that onDetachedFromWindow can remove exactly the observer that was added; stays null
     * while the matching LiveData was never initialized.
     */
    private var clientStateObserver: Observer<ClientConnectionState>? = null
    private var boxStateObserver: Observer<BoxConnectionState>? = null
    private var connectionObserver: ConnectionObserver? = null

    private var mobileConnectionClass: Int = 0
    var repository: BoxRepository = RepositoryProvider.getBoxStateRepository()
        internal set
    /**
     * Read in setTelbeVia and in updateReachedTimestamp, so set it before setTelbeVia for the
     * initial timestamp to come from the repository.
     */
    var showReachedTimestamp: Boolean = false

    /**
     * Epoch milliseconds compared against System.currentTimeMillis(); the default of 0 yields a
     * relative time far in the past.
     */
    private var lastReachedTimestamp: Long = 0
    private var telbeVia: TelbeVia? = null

    /**
     * Resolved on first use in setTelbeVia, so the edit-mode preview never touches the
     * connectivity handler.
     */
    private val connectivityHandler: ConnectivityHandler by lazy { createConnectivityHandler() }

    private lateinit var connectionObservable: ConnectionObservable

    init {
        if (isInEditMode) {
            initEditModePreview()
        } else {
            initView()
        }
    }

    /**
     * Set showReachedTimestamp first. With no stored reached time, the box counts as reached now.
     * The text is drawn once from the current LiveData values, which may be null. Live updates
     * start here only when already attached; otherwise onAttachedToWindow starts them.
     */
    fun setTelbeVia(telbeVia: TelbeVia) {
        this.telbeVia = telbeVia

        if (showReachedTimestamp) {
            val reachedTime = repository.getBoxReachedTime(telbeVia.label)
            lastReachedTimestamp = reachedTime?.reachedTime ?: System.currentTimeMillis()
        }

        clientConnectionStateLiveData = connectivityHandler.getClientConnectionState()
        boxConnectionStateLiveData = connectivityHandler.observeBoxConnectionState(telbeVia.label)

        // Must be assigned before buildConnectionText and before any observer runs, since both
        // read its networkState.
        connectionObservable = createConnectionObservable()
        buildConnectionText(
            connectionObservable.networkState,
            boxConnectionStateLiveData.value,
            clientConnectionStateLiveData.value
        )

        if (isAttachedToWindow) subscribeToLiveData(telbeVia)
    }

    /**
     * Overwritten again inside updateReachedTimestamp when the monitor reports no current MAC and
     * the repository has a time for the box.
     */
    fun setLastReachedTimestamp(timestamp: Long) {
        this.lastReachedTimestamp = timestamp
        updateReachedTimestamp()
    }

    fun setMobileConnectionClass(mobileConnectionClass: Int) {
        this.mobileConnectionClass = mobileConnectionClass
    }

    /**
     * Resolves the three colours once; applyColorSpan relies on connectedColor and
     * disconnectedColor being set here.
     */
    private fun initView() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.my_fritz_view_box_connection_state, this, true)

        connectionTextView = rootView.findViewById(R.id.connection_state)
        reachedTimeView = rootView.findViewById(R.id.reached_time)

        connectedColor = ColorResolver.resolveColor(getContext(), R.color.c_primary)
        disconnectedColor = ColorResolver.resolveColor(getContext(), R.color.c_alert_error)
        neutralColor = ColorResolver.resolveColor(getContext(), R.color.c_neutral)

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        isClickable = false
    }

    /**
     * Re-reads the box state from the handler on each client change instead of using the stored
     * LiveData, so both states are taken as they are when the change arrives.
     */
    private fun createClientStateObserver(telbeVia: TelbeVia): Observer<ClientConnectionState> {
        return Observer { state ->
            buildConnectionText(
                connectionObservable.networkState,
                connectivityHandler.observeBoxConnectionState(telbeVia.label).value,
                state
            )
        }
    }

    /**
     * Mirror of the client observer: the client state is fetched fresh from the handler whenever
     * the box state changes.
     */
    private fun createBoxStateObserver(): Observer<BoxConnectionState> {
        return Observer { state ->
            buildConnectionText(
                connectionObservable.networkState,
                state,
                connectivityHandler.getClientConnectionState().value
            )
        }
    }

    /**
     * Always starts with the "connected" label and a space, then adds a part chosen by the box
     * state. Combinations not covered leave only that label. Examples: a LAN box with a non-LAN
     * client, a disconnected box with a null client, or a null box state. Text is set via post, so
     * calls from any thread reach the view on the UI thread.
     */
    private fun buildConnectionText(
        networkState: NetworkState,
        boxConnectionState: BoxConnectionState?,
        clientConnectionState: ClientConnectionState?,
    ) {
        val connectionString = SpannableStringBuilder()
        connectionString.append(context.getString(R.string.my_fritz_label_connected) + " ")

        when {
            boxConnectionState is BoxConnectionState.Lan -> {
                if (clientConnectionState is ClientConnectionState.Lan) {
                    // Passing true colours the part with connectedColor; the Disconnected branch
                    // below passes false, which colours it with disconnectedColor.
                    appendLanConnection(connectionString, clientConnectionState, networkState, true)
                }
            }
            boxConnectionState is BoxConnectionState.Vpn -> {
                appendVpnConnection(connectionString, networkState, true)
            }
            boxConnectionState is BoxConnectionState.Wan -> {
                appendWanConnection(connectionString, clientConnectionState, networkState, true)
            }
            boxConnectionState is BoxConnectionState.Disconnected -> {
                when (clientConnectionState) {
                    is ClientConnectionState.Lan -> {
                        appendLanConnection(connectionString, clientConnectionState, networkState, false)
                    }
                    is ClientConnectionState.Wan -> {
                        appendWanConnection(connectionString, clientConnectionState, networkState, false)
                    }
                    is ClientConnectionState.Vpn -> {
                        appendVpnConnection(connectionString, networkState, false)
                    }
                    is ClientConnectionState.Unknown, is ClientConnectionState.Offline -> {
                        // Unknown and Offline clients show only the red "disconnected" label; no
                        // network details are added.
                        appendDisconnectedText(connectionString)
                    }
                    else -> {}
                }
            }
            boxConnectionState is BoxConnectionState.NotInitialized -> {
                appendDisconnectedText(connectionString)
            }
        }

        // connectionTextView is non-null here because initView found it; this path is not reached
        // in edit mode.
        post { connectionTextView!!.text = connectionString }
        updateReachedTimestamp()
    }

    private fun appendDisconnectedText(connectionString: SpannableStringBuilder) {
        val text = SpannableStringBuilder()
        // The label is coloured on its own builder before it joins the connection string
        text.append(context.getString(R.string.my_fritz_label_connection_disconnected))
        applyColorSpan(false, text)
        connectionString.append(text)
    }

    /**
     * Tests the network in order: ethernet, then WLAN, then VPN only. The first match wins, so on
     * ethernet plus VPN the ethernet wording is used and the private-network suffix follows after
     * a divider. The "active" wording is chosen when the VPN manager's current state equals
     * CONNECTED.
     */
    private fun appendVpnConnection(
        connectionString: SpannableStringBuilder,
        networkState: NetworkState,
        isConnected: Boolean,
    ) {
        val vpnConnectionText = SpannableStringBuilder()
        // Reads the state flow's current value once; later VPN changes do not rebuild this text
        // unless another source triggers a redraw.
        val vpnStatus = VpnManager.getStateFlow().value
        val vpnActive = vpnStatus == ConnectionState.CONNECTED
        if (networkState.isEthernet) {
            val text = context.getString(
                if (vpnActive) R.string.my_fritz_label_connection_via_vpn_over_ethernet_active
                else R.string.my_fritz_label_connection_via_vpn_over_ethernet
            )
            vpnConnectionText.append(text)
            applyColorSpan(isConnected, vpnConnectionText)
            connectionString.append(vpnConnectionText)
            if (networkState.isVpn) {
                appendSuffix(connectionString, true)
            }
        } else if (networkState.isWifi) {
            val text = context.getString(
                if (vpnActive) R.string.my_fritz_label_connection_via_vpn_over_wlan_active
                else R.string.my_fritz_label_connection_via_vpn_over_wlan
            )
            vpnConnectionText.append(text)
            applyColorSpan(isConnected, vpnConnectionText)
            connectionString.append(vpnConnectionText)
            if (networkState.isVpn) {
                appendSuffix(connectionString, true)
            }
        } else if (networkState.isVpn) {
            // Here the suffix text, without a divider, is passed as a format argument, so it ends
            // up inside the coloured span rather than after it.
            val text = context.getString(
                if (vpnActive) R.string.my_fritz_label_connection_via_vpn_active
                else R.string.my_fritz_label_connection_via_vpn_over_wlan,
                SpannableStringBuilder().apply { appendSuffix(this, false) }
            )
            vpnConnectionText.append(text)
            applyColorSpan(isConnected, vpnConnectionText)
            connectionString.append(vpnConnectionText)
        }
    }

    /**
     * Picks the LAN wording from the client's connection type. The private-network suffix is
     * appended uncoloured after a divider when the network state reports VPN.
     */
    private fun appendLanConnection(
        connectionString: SpannableStringBuilder,
        clientConnectionState: ClientConnectionState.Lan,
        networkState: NetworkState,
        isConnected: Boolean,
    ) {
        val lanConnectionText = SpannableStringBuilder()
        when (clientConnectionState.connectionType) {
            ConnectionType.Ethernet -> lanConnectionText.append(context.getString(R.string.my_fritz_label_connection_lan_ethernet))
            ConnectionType.Wlan -> lanConnectionText.append(context.getString(R.string.my_fritz_label_connection_lan_wlan))
        }
        applyColorSpan(isConnected, lanConnectionText)
        connectionString.append(lanConnectionText)
        if (networkState.isVpn) {
            appendSuffix(connectionString, true)
        }
    }

    /**
     * Chooses the wording from the client state, not the box state. A null client, or a type not
     * listed, adds nothing.
     */
    private fun appendWanConnection(
        connectionString: SpannableStringBuilder,
        clientConnectionState: ClientConnectionState?,
        networkState: NetworkState,
        isConnected: Boolean,
    ) {
        when (clientConnectionState) {
            is ClientConnectionState.Lan -> {
                val wanConnectionText = SpannableStringBuilder()
                when (clientConnectionState.connectionType) {
                    ConnectionType.Ethernet -> wanConnectionText.append(context.getString(R.string.my_fritz_label_connection_wan_ethernet))
                    ConnectionType.Wlan -> wanConnectionText.append(context.getString(R.string.my_fritz_label_connection_wan_wlan))
                }
                applyColorSpan(isConnected, wanConnectionText)
                connectionString.append(wanConnectionText)
                if (networkState.isVpn) {
                    appendSuffix(connectionString, true)
                }
            }
            is ClientConnectionState.Vpn -> {
                // Uses the connected colour whatever isConnected was passed.
                appendVpnConnection(connectionString, networkState, true)
            }
            is ClientConnectionState.Wan -> {
                // Example: client WAN on WLAN gives the WLAN label uncoloured, then " | ", then
                // the private-network label coloured by isConnected.
                if (networkState.isEthernet) {
                    connectionString.append(context.getString(R.string.my_fritz_label_connection_lan_ethernet)).append(" | ")
                } else if (networkState.isWifi) {
                    connectionString.append(context.getString(R.string.my_fritz_label_connection_lan_wlan)).append(" | ")
                }
                val text = SpannableStringBuilder()
                appendSuffix(text, false)
                applyColorSpan(isConnected, text)
                connectionString.append(text)
            }
            else -> {}
        }
    }

    /**
     * Static preview for the layout editor: a sample of the connected label, WLAN in the primary
     * colour, a divider and the private-network label. The preview never reaches the connectivity
     * handler, repository or VPN manager.
     */
    private fun initEditModePreview() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.my_fritz_view_box_connection_state, this, true)
        connectionTextView = rootView.findViewById(R.id.connection_state)
        reachedTimeView = rootView.findViewById(R.id.reached_time)

        connectedColor = ColorResolver.resolveColor(getContext(), R.color.c_primary)

        val connectionString = SpannableStringBuilder()
        val connectionText = SpannableStringBuilder()
        val connectionSuffixText = SpannableStringBuilder()

        connectionText.append(context.getString(R.string.my_fritz_label_connection_lan_wlan))
        connectionText.setSpan(ForegroundColorSpan(connectedColor), 0, connectionText.length, 0)
        connectionSuffixText.append(context.getString(R.string.my_fritz_label_connection_private_network))

        connectionString.append(context.getString(R.string.my_fritz_label_connected)).append(" ")
            .append(connectionText).append(" | ").append(connectionSuffixText)
        connectionTextView?.setText(connectionString)
    }

    /**
     * The observer redraws only when both LiveData values are non-null, using the network state
     * passed with the update rather than the observable's stored one.
     */
    private fun observeConnectionState() {
        connectionObserver = object : ConnectionObserver {
            override fun update(observable: ConnectionObservable, networkState: NetworkState) {
                val boxConnectionState = boxConnectionStateLiveData.value
                if (boxConnectionState != null) {
                    val clientConnectionState = clientConnectionStateLiveData.value
                    if (clientConnectionState != null) {
                        buildConnectionText(networkState, boxConnectionState, clientConnectionState)
                    }
                }
            }
        }

        val networkStateTracker = NetworkStateTracker()
        networkStateTracker.track(connectionObservable.networkState)
        // Registration happens last, after connectionObserver is assigned; addConnectionObserver
        // does nothing while it is null.
        addConnectionObserver()
    }

    /**
     * Called from setTelbeVia when attached and from onAttachedToWindow. Each call creates new
     * observers and keeps references to the newest ones for removal.
     */
    private fun subscribeToLiveData(telbeVia: TelbeVia) {
        // The live data only exists once a box has been set
        val clientObserver = createClientStateObserver(telbeVia)
        // Registering with observeForever keeps the observer active without a lifecycle owner, so
        // only onDetachedFromWindow removes it.
        if (this::clientConnectionStateLiveData.isInitialized) {
            clientConnectionStateLiveData.observeForever(clientObserver)
            clientStateObserver = clientObserver
        }

        val boxObserver = createBoxStateObserver()
        if (this::boxConnectionStateLiveData.isInitialized) {
            boxConnectionStateLiveData.observeForever(boxObserver)
            boxStateObserver = boxObserver
        }

        if (!isInEditMode) {
            observeConnectionState()
        }
    }

    /**
     * With addDivider true the result reads " | " followed by the private-network label; with
     * false, only the label.
     */
    private fun appendSuffix(
        text: SpannableStringBuilder,
        addDivider: Boolean,
    ) {
        if (addDivider) {
            text.append(" | ")
        }
        text.append(context.getString(R.string.my_fritz_label_connection_private_network))
    }

    /**
     * Spans the builder's current full length with flags 0, so text appended afterwards is not
     * coloured. That is why parts are coloured in their own builder before being joined.
     */
    private fun applyColorSpan(
        isConnected: Boolean,
        connectionText: SpannableStringBuilder,
    ) {
        if (isConnected) {
            connectionText.setSpan(ForegroundColorSpan(connectedColor), 0, connectionText.length, 0)
        } else {
            connectionText.setSpan(ForegroundColorSpan(disconnectedColor), 0, connectionText.length, 0)
        }
    }

    private fun addConnectionObserver() {
        connectionObserver?.let { connectionObservable.addObserver(it) }
    }

    /**
     * Public so callers can refresh the line directly; buildConnectionText also calls it after
     * each redraw.
     */
    fun updateReachedTimestamp() {
        val boxConnectionMonitor = BoxConnectionMonitor.getInstance()
        val telbeVia = telbeVia

        // The stored time is replaced only when the monitor reports no current MAC and a box is
        // set. A missing repository entry leaves it unchanged.
        if (!boxConnectionMonitor.isCurrentMacAvailable() && telbeVia != null) {
            repository.getBoxReachedTime(telbeVia.label)?.let { time ->
                lastReachedTimestamp = time.reachedTime
            }
        }

        if (showReachedTimestamp) {
            val prefix =
                if (System.currentTimeMillis() - lastReachedTimestamp <= DateUtils.MINUTE_IN_MILLIS) {
                    context.getString(R.string.my_fritz_label_box_last_reached, context.getString(R.string.my_fritz_label_recently))
                } else {
                    context.getString(
                        R.string.my_fritz_label_box_last_reached,
                        DateUtils.getRelativeTimeSpanString(lastReachedTimestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                            .toString()
                            .replace(">", "")
                    )
                }
            // UI changes are posted like the connection text, so the visibility and text are
            // applied on the UI thread.
            post {
                reachedTimeView!!.visibility = VISIBLE
                reachedTimeView!!.text = prefix
            }
        } else {
            post { reachedTimeView!!.visibility = GONE }
        }
    }

    /**
     * Called only by the lazy delegate on connectivityHandler, so the handler is resolved at most
     * once per view.
     */
    private fun createConnectivityHandler(): ConnectivityHandler {
        return RepositoryProvider.getConnectivityHandler()
    }

    private fun createConnectionObservable(): ConnectionObservable {
        // Uses the application context, so the observable does not hold on to this view's context.
        return ConnectionObservable.get(context.applicationContext)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-subscribes on each attach once a box is set, which undoes the removal done on detach.
        telbeVia?.let { subscribeToLiveData(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Each observer is non-null only after its LiveData or observable was initialized, so
        // these lateinit reads do not throw.
        clientStateObserver?.let { clientConnectionStateLiveData.removeObserver(it) }
        boxStateObserver?.let { boxConnectionStateLiveData.removeObserver(it) }
        connectionObserver?.let { connectionObservable.deleteObserver(it) }
    }
}
