/*
 * Shows a one-line, colored connection summary for a chosen box, plus an optional "last reached"
 * age line. setTelbeVia must run first: it binds the box and client LiveData and a network
 * observable, draws once and registers observers. Each observer then rebuilds the whole text
 * through updateConnectionText, which picks a segment from the box, client and network states and
 * posts it to the text view before refreshing the age line. Attaching to a window re-registers the
 * observers for the stored box, and detaching unregisters them. In the layout editor only a static
 * sample is drawn.
 */
package de.zalriza.android.one.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.b0_2
import config.ConfigStore
import connectionstate.ConnectionStateHelper
import connectionstate.ConnectionSubscriber
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.boxconnectionstate.models.ClientConnectionState
import de.zalriza.android.boxconnectionstate.models.ConnectionType
import de.zalriza.android.branolia.vpn.api.VpnStateHolder
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.TelbeViaRepository
import de.zalriza.android.one.repository.RepositoryProvider
import resources.ColorRes
import resources.LayoutIds
import resources.StringIds
import resources.StyleableResources
import resources.ViewIds
import vpn.VpnConnectionState

/**
 * ConnectionStateView displays the latest connection information to a box.
 *
 */
class ConnectionStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Source of the last-reached time. The setter is internal, so code in the same module can
     * replace the default from RepositoryProvider before setTelbeVia or updateDeltaText reads it.
     */
    var repository: TelbeViaRepository = RepositoryProvider.getTelbeViaRepository()
        internal set
    private var connectionTextView: TextView? = null
    private var deltaTextView: TextView? = null
    /**
     * These three are assigned only in setTelbeVia, and the network observer reads them, so it
     * must not fire before a box is set.
     */
    private lateinit var clientConnectionStateLiveData: LiveData<ClientConnectionState>
    private lateinit var boxConnectionStateLiveData: b0_2<BoxConnectionState>
    private lateinit var connectionObservable: ConnectionObservable
    /**
     * These observer fields are non-null only while registered: observeTelbeVia stores each
     * observer right after registering it, and removeObservers clears all three.
     */
    private var boxObserver: Observer<BoxConnectionState>? = null
    private var clientObserver: Observer<ClientConnectionState>? = null
    private var networkObserver: ConnectionObserver? = null

    private var mobileConnectionClass: Int = 0

    /**
     * Color for connected state
     */
    private var connectedColor: Int = 0
    /**
     * Color for disconnected state
     */
    private var disconnectedColor: Int = 0
        private set
    private var unknownColor: Int = 0
    /**
     * Read from the showRelativeTime layout attribute. When it is false, the age line is hidden
     * and setTelbeVia skips seeding the timestamp.
     */
    private var showRelativeTime: Boolean = false

    /**
     * The box whose status is currently displayed
     */
    private var telbeVia: TelbeVia? = null

    /**
     * The timestamp, at which the box was last reached.
     */
    private var lastReachedTimestamp: Long = 0

    /**
     * RelativeTimeDisplayInterval in ms. Up to this age the box counts as reached just now.
     */
    private val relativeTimeDisplayInterval: Long
        get() = DateUtils.MINUTE_IN_MILLIS

    /**
     * Edit mode skips attribute reading and color setup, so in the preview only the connected
     * color is set and showRelativeTime stays false.
     */
    init {
        if (isInEditMode) {
            showPreview()
        } else {
            readAttributes(attrs)
            initViews()
        }
    }

    /**
     * Only stores the value; the displayed text is not redrawn.
     */
    fun setMobileConnectionClass(mobileConnectionClass: Int) {
        this.mobileConnectionClass = mobileConnectionClass
    }

    /**
     * Adds " | " only when hasPrefix is true, then always adds the offline-state string. True
     * gives " | <offline>", and false gives the bare offline text.
     */
    private fun appendSeparator(builder: SpannableStringBuilder, hasPrefix: Boolean) {
        if (hasPrefix) {
            builder.append(" | ")
        }
        builder.append(context.getString(StringIds.connection_state_view_offline_state))
    }

    /**
     * Only the LAN label is colored, not the offline suffix. A connection type other than Ethernet
     * or Wlan leaves the label empty. The suffix depends on whether the phone's network reports
     * offline, not on isConnected.
     */
    private fun appendLanState(builder: SpannableStringBuilder, lan: ClientConnectionState.Lan, networkState: NetworkState, isConnected: Boolean) {
        val stateString = SpannableStringBuilder()
        if (lan.connectionType == ConnectionType.Ethernet) {
            stateString.append(context.getString(StringIds.connection_state_view_ethernet))
        } else if (lan.connectionType == ConnectionType.Wlan) {
            stateString.append(context.getString(StringIds.connection_state_view_wlan))
        }
        applyColor(isConnected, stateString)
        builder.append(stateString)
        if (networkState.isOffline) {
            appendSeparator(builder, true)
        }
    }

    /**
     * Adds the not-connected string directly to the builder, after whatever the caller has already
     * appended.
     */
    private fun appendOfflineState(builder: SpannableStringBuilder) {
        val stateString = SpannableStringBuilder()
        builder.append(context.getString(StringIds.connection_state_view_not_connected))
        applyColor(true, stateString)
    }

    /**
     * Reads the VPN state once from the holder's current LiveData value. A null value is not
     * CONNECTED, so it selects the connecting wording. Network checks run in the order wifi,
     * cellular, offline, and the first match wins; if none matches, nothing is appended. Example:
     * wifi with VPN CONNECTED gives the WLAN-VPN connected label in the isConnected color,
     * followed by " | <offline>" only if the network also reports offline.
     */
    private fun appendVpnState(builder: SpannableStringBuilder, networkState: NetworkState, isConnected: Boolean) {
        val stateString = SpannableStringBuilder()
        val vpnConnectionState = VpnStateHolder.observeVpnConnectionState().value
        if (networkState.isWifi) {
            var connectionString = StringIds.connection_state_view_wlan_vpn_connected
            if (vpnConnectionState !== VpnConnectionState.CONNECTED) {
                connectionString = StringIds.connection_state_view_wlan_vpn_connecting
            }
            stateString.append(context.getString(connectionString))
            applyColor(isConnected, stateString)
            builder.append(stateString)
            if (networkState.isOffline) {
                appendSeparator(builder, true)
            }
        } else if (networkState.isCellular) {
            var connectionString = StringIds.connection_state_view_lte_connected
            if (vpnConnectionState !== VpnConnectionState.CONNECTED) {
                connectionString = StringIds.connection_state_view_lte_connecting
            }
            stateString.append(context.getString(connectionString))
            applyColor(isConnected, stateString)
            builder.append(stateString)
            if (networkState.isOffline) {
                appendSeparator(builder, true)
            }
        } else if (networkState.isOffline) {
            var connectionString = StringIds.connection_state_view_vpn_connected
            if (vpnConnectionState !== VpnConnectionState.CONNECTED) {
                connectionString = StringIds.connection_state_view_lte_connecting
            }
            val separatorString = SpannableStringBuilder()
            appendSeparator(separatorString, false)
            // In this branch the offline text becomes a format argument of the chosen string
            // instead of being appended after it, so no trailing separator follows.
            stateString.append(context.getString(connectionString, separatorString))
            applyColor(isConnected, stateString)
            builder.append(stateString)
        }

    }

    /**
     * Lan uses the client-specific Ethernet/WLAN labels and colors them by isConnected. Vpn
     * delegates to appendVpnState with isConnected passed as true. Wan writes a network-dependent
     * label and then the offline text colored by isConnected. Any other client state adds nothing.
     */
    private fun appendClientState(builder: SpannableStringBuilder,
                                  clientConnectionState: ClientConnectionState,
                                  networkState: NetworkState,
                                  isConnected: Boolean) {
        if (clientConnectionState is ClientConnectionState.Lan) {
            val stateString = SpannableStringBuilder()
            if (clientConnectionState.connectionType == ConnectionType.Ethernet) {
                stateString.append(context.getString(StringIds.connection_state_view_client_ethernet))
            } else if (clientConnectionState.connectionType == ConnectionType.Wlan) {
                stateString.append(context.getString(StringIds.connection_state_view_client_wlan))
            }
            applyColor(isConnected, stateString)
            builder.append(stateString)
            if (networkState.isOffline) {
                appendSeparator(builder, true)
            }
        } else if (clientConnectionState is ClientConnectionState.Vpn) {
            appendVpnState(builder, networkState, true)
        } else if (clientConnectionState is ClientConnectionState.Wan) {
            if (networkState.isWifi) {
                // For Wan, the label depends only on whether the phone is on wifi or cellular.
                // With neither, only the colored offline text is appended.
                builder.append(context.getString(StringIds.connection_state_view_ethernet)).append(" | ")
            } else if (networkState.isCellular) {
                builder.append(context.getString(StringIds.connection_state_view_wlan)).append(" | ")
            }
            val stateString = SpannableStringBuilder()
            appendSeparator(stateString, false)
            applyColor(isConnected, stateString)
            builder.append(stateString)
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and the lookups find them there. It also sets full-width, wrap-height params,
     * makes the view non-clickable and resolves the colors used by applyColor.
     */
    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(LayoutIds.connection_state_view, this, true)
        connectionTextView = view.findViewById(ViewIds.connection_state_view_connection_text)
        deltaTextView = view.findViewById(ViewIds.connection_state_view_delta_text)
        connectedColor = ContextCompat.getColor(context, ColorRes.fritz_green)
        disconnectedColor = ContextCompat.getColor(context, ColorRes.fritz_red)
        unknownColor = ContextCompat.getColor(context, ColorRes.fritz_almostwhite)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        isClickable = false

    }

    /**
     * Function that reads all the view attributes
     */
    private fun readAttributes(attrs: AttributeSet) {
        // Attributes come from this view's styleable array. Without the attribute,
        // showRelativeTime defaults to false. recycle must come after the last read from
        // attributesFromLayout.
        val attributesFromLayout = context.obtainStyledAttributes(attrs,
                StyleableResources.de_zalriza_android_one_views_ConnectionStateView, 0, 0)
        showRelativeTime = attributesFromLayout.getBoolean(StyleableResources.de_zalriza_android_one_views_ConnectionStateView_showRelativeTime, false)
        attributesFromLayout.recycle()
    }

    /**
     * Only show a preview of this view in edit mode.
     */
    private fun showPreview() {
        // Builds the sample "<title> <WLAN> | <offline>" with only the WLAN part in the connected
        // color. No data source, observer or delta text is touched.
        val view = LayoutInflater.from(context).inflate(LayoutIds.connection_state_view, this, true)
        connectionTextView = view.findViewById(ViewIds.connection_state_view_connection_text)
        deltaTextView = view.findViewById(ViewIds.connection_state_view_delta_text)
        connectedColor = ContextCompat.getColor(context, ColorRes.fritz_green)
        val connectionType = SpannableStringBuilder()
        val statusText = SpannableStringBuilder()
        connectionType.append(context.getString(StringIds.connection_state_view_wlan))
        connectionType.setSpan(ForegroundColorSpan(connectedColor), 0, connectionType.length, 0)
        statusText.append(context.getString(StringIds.connection_state_view_offline_state))
        val connectionString = SpannableStringBuilder()
        connectionString.append(context.getString(StringIds.connection_state_view_connection_status_title))
                .append(" ")
                .append(connectionType)
                .append(" | ")
                .append(statusText)
        connectionTextView?.text = connectionString
    }

    /**
     * The observer redraws only when both LiveData already hold a value; while either is null, a
     * network change is ignored. It reads the LiveData fields at call time, so once setTelbeVia
     * replaces them it follows the new box. removeObservers later unregisters it from the same
     * observable it was added to.
     */
    private fun observeNetworkState() {
        networkObserver = object : ConnectionObserver {
            override fun onNetworkStateChanged(observable: ConnectionObservable, networkState: NetworkState) {
                val boxConnectionState = boxConnectionStateLiveData.value
                if (boxConnectionState != null) {
                    val clientConnectionState = clientConnectionStateLiveData.value
                    if (clientConnectionState != null) {
                        updateConnectionText(networkState, boxConnectionState, clientConnectionState)
                    }
                }
            }
        }
        ConnectionSubscriber().update(connectionObservable.networkState)
        networkObserver?.let { connectionObservable.addObserver(it) }
    }

    /**
     * Every call first removes existing registrations, so repeated attaches or box changes never
     * leave two observers on one source. observeForever binds to no lifecycle, so
     * onDetachedFromWindow and removeObservers must undo these registrations. observeNetworkState
     * reads connectionObservable unchecked; both callers reach this point only after setTelbeVia
     * has assigned it.
     */
    private fun observeTelbeVia(telbeVia: TelbeVia) {
        removeObservers()
        val newClientObserver = createClientObserver(telbeVia)
        // Reading an uninitialised lateinit property throws, so registration waits until
        // setTelbeVia has assigned the LiveData.
        if (::clientConnectionStateLiveData.isInitialized) {
            clientConnectionStateLiveData.observeForever(newClientObserver)
            clientObserver = newClientObserver
        }
        val newBoxObserver = createBoxObserver()
        if (::boxConnectionStateLiveData.isInitialized) {
            boxConnectionStateLiveData.observeForever(newBoxObserver)
            boxObserver = newBoxObserver
        }
        if (!isInEditMode) {
            observeNetworkState()
        }
    }

    /**
     * The lateinit sources are read only for non-null observers. An observer becomes non-null only
     * after its source was assigned, so these reads never touch an uninitialized property.
     * Clearing the fields makes a second call do nothing.
     */
    private fun removeObservers() {
        clientObserver?.let { clientConnectionStateLiveData.removeObserver(it) }
        boxObserver?.let { boxConnectionStateLiveData.removeObserver(it) }
        networkObserver?.let { connectionObservable.deleteObserver(it) }
        clientObserver = null
        boxObserver = null
        networkObserver = null
    }

    /**
     * The span covers everything appended so far, from 0 to the current length; on an empty
     * builder it covers nothing.
     */
    private fun applyColor(isConnected: Boolean, stateString: SpannableStringBuilder) {
        if (isConnected) {
            stateString.setSpan(ForegroundColorSpan(connectedColor), 0, stateString.length, 0)
        } else {
            stateString.setSpan(ForegroundColorSpan(disconnectedColor), 0, stateString.length, 0)
        }
    }

    /**
     * Starts with the status title and a space, then adds one segment chosen by box state. Lan
     * shows a green LAN label only when the client is also Lan. Vpn shows the VPN segment in
     * green, and Wan shows the client segment in green. Disconnected shows the client's segment in
     * red, or the not-connected text for an Unknown or Offline client. NotInitialized shows
     * not-connected. Example: box Disconnected, client Lan over Wlan, phone offline gives "<title>
     * WLAN | <offline>" with WLAN in red. Other combinations leave only the title.
     */
    private fun updateConnectionText(networkState: NetworkState, boxConnectionState: BoxConnectionState, clientConnectionState: ClientConnectionState) {
        val summary = SpannableStringBuilder()
        summary.append(context.getString(StringIds.connection_state_view_connection_status_title) + " ")
        when (boxConnectionState) {
            is BoxConnectionState.Lan -> {
                when (clientConnectionState) {
                    is ClientConnectionState.Lan -> appendLanState(summary, clientConnectionState, networkState, true)
                    else -> {}
                }
            }
            is BoxConnectionState.Vpn -> appendVpnState(summary, networkState, true)
            is BoxConnectionState.Wan -> {
                appendClientState(summary, clientConnectionState, networkState, true)
            }
            is BoxConnectionState.Disconnected -> {
                when (clientConnectionState) {
                    is ClientConnectionState.Lan -> appendLanState(summary, clientConnectionState, networkState, false)
                    is ClientConnectionState.Wan -> appendClientState(summary, clientConnectionState, networkState, false)
                    is ClientConnectionState.Vpn -> appendVpnState(summary, networkState, false)
                    is ClientConnectionState.Unknown, is ClientConnectionState.Offline -> appendOfflineState(summary)
                    else -> {}
                }
            }
            is BoxConnectionState.NotInitialized -> appendOfflineState(summary)
            else -> {}
        }
        // Set through post, so it is applied later on the UI thread. Posts run in order, so the
        // last posted summary wins.
        post({ connectionTextView!!.text = summary })
        updateDeltaText()
    }

    /**
     * Re-registers the observers on every attach once a box has been set. Before setTelbeVia
     * nothing is observed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        telbeVia?.let {
            observeTelbeVia(it)
        }
    }

    /**
     * The observer fields keep their references after removal. The next attach calls
     * observeTelbeVia, whose removeObservers runs against these already-removed observers before
     * new ones are registered. If setTelbeVia never ran, all three fields are null and the
     * lateinit sources are not read.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (clientObserver != null) {
            clientConnectionStateLiveData.removeObserver(clientObserver!!)
        }
        if (boxObserver != null) {
            boxConnectionStateLiveData.removeObserver(boxObserver!!)
        }
        if (networkObserver != null) {
            connectionObservable.deleteObserver(networkObserver!!)
        }
    }

    /**
     * The LiveData and the observable must be assigned before updateConnectionText and
     * observeTelbeVia, because both read them.
     */
    fun setTelbeVia(telbeVia: TelbeVia) {
        this.telbeVia = telbeVia
        // When no reached event is stored, the timestamp becomes the current time, so the age line
        // first reads as just now.
        if (showRelativeTime) {
            val latestEvent = repository.findBoxReachedTime(telbeVia.id)
            lastReachedTimestamp = if (null != latestEvent) latestEvent.timestamp else System.currentTimeMillis()
        }
        // Must run before the fields are reassigned, because it unregisters from whatever sources
        // they currently hold. Reassigning first would leave the old registrations on the previous
        // box's LiveData and observable.
        removeObservers()
        clientConnectionStateLiveData = ConnectionStateHelper.clientConnectionStateLiveData
        boxConnectionStateLiveData = ConnectionStateHelper.getBoxConnectionStateLiveData(telbeVia)
        // Each box change creates a new observable, and the network observer is attached to it in
        // observeTelbeVia.
        connectionObservable = createConnectionObservable()
        val networkState = connectionObservable.networkState
        val boxConnectionState = ConnectionStateHelper.getBoxConnectionState(telbeVia)
        val clientConnectionState = ConnectionStateHelper.clientConnectionState
        // The first draw uses ConnectionStateHelper's current values instead of the LiveData, so
        // text appears before either LiveData has a value.
        updateConnectionText(networkState, boxConnectionState, clientConnectionState)
        observeTelbeVia(telbeVia)
    }

    /**
     * updateDeltaText may replace this value. Outside demo mode, with a box set and a stored
     * reached event, the repository timestamp takes over.
     */
    fun setLastReachedTimestamp(lastReachedTimestamp: Long) {
        this.lastReachedTimestamp = lastReachedTimestamp
        updateDeltaText()
    }

    /**
     * Outside demo mode, the timestamp is refreshed from the repository for the current box, and
     * the old value is kept when no event exists. Ages up to one minute, including future
     * timestamps, use the "now" wording. Older ones use DateUtils' abbreviated relative span at
     * minute resolution, with any ">" removed. Example: reached 40 s ago gives 40000 ≤ 60000, so
     * "now"; reached 5 minutes ago gives the relative span text. Visibility and text are posted so
     * they apply on the UI thread.
     */
    @SuppressWarnings("unused")
    fun updateDeltaText() {
        if (!ConfigStore.getInstance(null).isDemoMode && telbeVia != null) {
            val latestEvent = repository.findBoxReachedTime(telbeVia!!.id)
            if (latestEvent != null) {
                lastReachedTimestamp = latestEvent.timestamp
            }
        }
        if (showRelativeTime) {
            val deltaString: String
            if (System.currentTimeMillis() - lastReachedTimestamp <= relativeTimeDisplayInterval) {
                deltaString = context.getString(StringIds.connection_state_view_delta_text, context.getString(StringIds.common_time_delta_now))
            } else {
                val elapsedTimeString = DateUtils.getRelativeTimeSpanString(lastReachedTimestamp,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE).toString()
                deltaString = context.getString(StringIds.connection_state_view_delta_text,
                        elapsedTimeString.replace(">", ""))
            }
            post({
                deltaTextView!!.visibility = View.VISIBLE
                deltaTextView!!.text = deltaString
            })
        } else {
            post({ deltaTextView!!.visibility = View.GONE })
        }
    }

    /**
     * Creates a box observer
     */
    private fun createBoxObserver(): Observer<BoxConnectionState> {
        // Takes the box state from the callback, but reads the client state from
        // ConnectionStateHelper and the network state from the current observable at the moment of
        // the change.
        return object : Observer<BoxConnectionState> {
            override fun onChanged(newValue: BoxConnectionState) {
                updateConnectionText(connectionObservable.networkState, newValue, ConnectionStateHelper.clientConnectionState)
            }
        }
    }

    /**
     * Creates a client observer
     */
    private fun createClientObserver(emailTelbeVia: TelbeVia): Observer<ClientConnectionState> {
        // The network state comes from whatever connectionObservable holds when the change
        // arrives.
        return object : Observer<ClientConnectionState> {
            override fun onChanged(newValue: ClientConnectionState) {
                // Uses the box captured when the observer was created, not the current telbeVia
                // field.
                updateConnectionText(connectionObservable.networkState, ConnectionStateHelper.getBoxConnectionState(emailTelbeVia), newValue)
            }
        }
    }

    /**
     * Uses the application context rather than the view's own context. setTelbeVia calls this on
     * every box change.
     */
    private fun createConnectionObservable(): ConnectionObservable {
        val application = context.applicationContext
        return ConnectionObservable.create(application)
    }
}
