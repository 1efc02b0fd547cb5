package de.zalriza.android.one.comfort.components.wifi

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.android.fundamentals.utils.WifiUtils
import de.zalriza.android.one.comfort.ComfortEvent
import de.zalriza.android.one.comfort.LoadState
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter
import app.livedata2.SingleLiveEvent
import toggle.StatefulSwitchViewModel
import androidx.transition.TransitionManager as TransitionUtils
import java.text.DecimalFormatSymbols
import java.util.Date
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A [StatefulSwitchViewModel] to support an adapter list item in a [androidx.recyclerview.widget.RecyclerView].
 *
 * @param adapter     The [WifiAdapter] which will be shown and modified within this list item.
 * @param isExpanded    A [Boolean] value to set the expand state of the item.
 * @param isWifiKeyVisible    A [Boolean] value to set the wifi key visible state.
 * @param isQrCodeExpanded    A [Boolean] value to set the qr code expand state.
 * @param isItemEnabled    A [Boolean] value to set the enabled state of the switch.
 * @param isCondensed A [Boolean] value to show the condensed title and summary.
 * @param onWifiToggle A function which will be called once the user toggles on or off the [WifiAdapter].
 * @param onWps A function which will be called once the user wants to open the dialog for the WPS mechanism.
 */
class WifiAdapterListItemViewModel(
    adapter: WifiAdapter,
    isExpanded: Boolean,
    isWifiKeyVisible: Boolean,
    isQrCodeExpanded: Boolean,
    isItemEnabled: Boolean,
    private val isCondensed: Boolean,
    private val onWifiToggle: (WifiAdapter, Boolean) -> Unit,
    private val onWps: (WifiAdapter) -> Unit,
    private val uiState: LiveData<LoadState.HomeNetworkState>?,
    private val uiEventWifi: LiveData<ComfortEvent>?
) : StatefulSwitchViewModel(R.string.empty, isItemEnabled, MutableLiveData(adapter.isEnabled)) {

    /**
     * Replaced only through updateAdapter. isLinked, isMesh, adapterType, iconRes and
     * securityLabelRes keep the values from the constructor adapter.
     */
    var adapter: WifiAdapter = adapter
        private set

    private val isLinked: Boolean = adapter.isGuestAccess

    private val isMesh: Boolean = adapter.isWpsSupported

    /**
     * A boolean which indicates the enabled state of the switched item.
     */
    val enabled = MutableLiveData(adapter.isEnabled)

    /**
     * A string that states the wps remaining time.
     */
    val countdownText: MutableLiveData<String> = MutableLiveData("120")

    /**
     * A boolean which indicates the wps button's enabled state.
     */
    val wpsEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * A boolean which indicates the BSSID and the QR-Code button are expanded.
     */
    val expandState = MutableLiveData(isExpanded)

    /**
     * The [WifiMode] of the [WifiAdapter].
     */
    private val adapterType: WifiAdapter.WifiMode = adapter.mode

    /**
     * States if we have a GUEST access item.
     */
    private val isGuest: Boolean = (adapterType == WifiAdapter.WifiMode.GUEST)

    /**
     * States if we have a HOTSPOT access item.
     */
    val isHotspot: Boolean = (adapterType == WifiAdapter.WifiMode.HOTSPOT)

    /**
     * The wifi adapter icon, depending on the [WifiMode].
     */
    @get:DrawableRes
    val iconRes: Int = when (adapterType) {
        WifiAdapter.WifiMode.NORMAL -> R.drawable.ic_wifi
        WifiAdapter.WifiMode.GUEST -> R.drawable.ic_wifi_guest
        WifiAdapter.WifiMode.HOTSPOT -> R.drawable.ic_wifi_hotspot
    }

    @StringRes
    fun getAccessibilityLabelRes(): Int {
        return when (adapterType) {
            WifiAdapter.WifiMode.NORMAL -> R.string.iconAltText_ic_wifi_normal
            WifiAdapter.WifiMode.GUEST -> R.string.iconAltText_ic_wifi_guest
            WifiAdapter.WifiMode.HOTSPOT -> R.string.iconAltText_ic_wifi_hotspot
        }
    }

    /**
     * The QR code [BitmapDrawable] of the [WifiAdapter], created with the [WifiUtils].
     */
    val icon: BitmapDrawable by lazy {
        // Built on first access from the adapter current at that moment, then cached. 512 is
        // passed as the QR size.
        BitmapDrawable(
            Resources.getSystem(),
            WifiUtils.createQrCode(WifiUtils.createWifiPayload(this.adapter.ssid, this.adapter.bssid, isLinked), 512)
        )
    }

    /**
     * A boolean which indicates the key visibility.
     */
    val wifiKeyVisible = MutableLiveData(isWifiKeyVisible)

    /**
     * A boolean which indicates the qr code visibility.
     */
    val qrCodeExpanded = MutableLiveData(isQrCodeExpanded)

    /**
     * A [SingleLiveEvent] to inform ui update items with variable list biding.
     */
    val updateTrigger: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>().apply { value = true }

    /**
     * Any change of enabled refreshes the switch and the WPS button together.
     */
    private val enabledObserver = Observer<Boolean> {
        updateSwitchState()
        updateWpsVisibility()
    }

    /**
     * Ture is wps is running.
     */
    private val wpsRunning = MutableLiveData<Boolean>().apply { value = adapter.isHidden }
    /**
     * Set while WPS runs on a different interface. It suppresses the WPS hint in the summary.
     */
    private var wpsPending = false

    /**
     * Ture is wps countdown is running.
     */
    val countdownRunning = MutableLiveData(false)

    /**
     *  the scope for the wps countdown job
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var wpsJob: Job? = null

    /**
     * OWE_TRANS and OWE share one label. Any value not listed maps to the unspecified label.
     */
    @StringRes
    val securityLabelRes: Int = when (adapter.encryption) {
        WifiAdapter.WifiEncryption.NONE -> R.string.encryption_none
        WifiAdapter.WifiEncryption.WPA -> R.string.encryption_wpa
        WifiAdapter.WifiEncryption.TYPE_11i -> R.string.encryption_11i
        WifiAdapter.WifiEncryption.WPA_AND_TYPE_11i -> R.string.encryption_wpa_11i
        WifiAdapter.WifiEncryption.WPA3_AND_TYPE_11i -> R.string.encryption_wpa3_11i
        WifiAdapter.WifiEncryption.OWE_TRANS -> R.string.encryption_owe
        WifiAdapter.WifiEncryption.OWE -> R.string.encryption_owe
        else -> R.string.encryption_unspecified
    }

    private val uiStateObserver = Observer<LoadState.HomeNetworkState> { uiState ->
        when (uiState) {
            is LoadState.HomeNetworkState.SuccessUpdate -> {
                // first() throws NoSuchElementException if the update carries an empty adapter
                // list.
                updateAdapter(uiState.data.adapters.first())
            }
            is LoadState.HomeNetworkState.Idle -> Unit
            is LoadState.HomeNetworkState.ErrorUpdate -> {
                updateAdapter(uiState.data.adapters.first())
            }
            is LoadState.HomeNetworkState.Loading -> Unit
            is LoadState.HomeNetworkState.SuccessListLoad -> Unit
            is LoadState.HomeNetworkState.Error -> Unit
        }
    }

    private var initialized = false

    /**
     * observeForever hands over a value the LiveData already holds as soon as it is registered.
     * The initialized flag drops anything delivered during init. Only ACTIVE and the FAILURE,
     * SUCCESSFUL, INACTIVE and OFF states reach onWpsInfo here.
     */
    private val uiEventObserver = Observer<ComfortEvent> { event ->
        if (initialized) {
            when (event) {
                is ComfortEvent.ToggleAdaptersEvent -> {
                    Unit
                }
                is ComfortEvent.WpsInfoEvent -> {
                    when (event.state) {
                        ComfortEvent.WpsState.ACTIVE,
                        ComfortEvent.WpsState.FAILURE,
                        ComfortEvent.WpsState.SUCCESSFUL,
                        ComfortEvent.WpsState.INACTIVE,
                        ComfortEvent.WpsState.OFF -> onWpsInfo(event)
                        else -> return@Observer
                    }
                }
            }
        }
    }

    /**
     * Switch and WPS state are set before the observers are attached. enabledObserver fires once
     * on registration because enabled already holds a value.
     */
    init {
        updateSwitchState()
        updateWpsVisibility()
        enabled.observeForever(enabledObserver)
        this.uiState?.observeForever(uiStateObserver)
        uiEventWifi?.observeForever(uiEventObserver)
        if (this.adapter.isMeshEnabled) {
            startWpsCountdown(this.adapter.timestamp)
        } else {
            // Without mesh, no countdown starts, and the pending flag follows the adapter's hidden
            // state.
            wpsPending = this.adapter.isHidden
        }
        initialized = true
    }

    /**
     * Only an adapter equal to the current one replaces it. Writing enabled then runs
     * enabledObserver, which refreshes the switch and the WPS button.
     */
    private fun updateAdapter(newAdapter: WifiAdapter) {
        if (newAdapter == adapter) {
            adapter = newAdapter
            enabled.value = newAdapter.isEnabled
        }
    }

    /**
     * wpsEnabled is set true first, then every branch recalculates it through updateWpsVisibility.
     */
    private fun onWpsInfo(event: ComfortEvent.WpsInfoEvent) {
        wpsEnabled.value = true
        when (event.state) {
            ComfortEvent.WpsState.ACTIVE, ComfortEvent.WpsState.ACTIVE_OTHER -> {
                // WPS on this interface starts the countdown. On another interface it is only
                // marked pending, which keeps the WPS hint out of getSummary.
                if (event.wifiInterface == adapter.type) {
                    wpsRunning.value = true
                    updateWpsVisibility()
                    startWpsCountdown(event.timestamp)
                } else {
                    wpsRunning.value = true
                    wpsPending = true
                    updateWpsVisibility()
                }
            }
            ComfortEvent.WpsState.FAILURE,
            ComfortEvent.WpsState.INACTIVE,
            ComfortEvent.WpsState.SUCCESSFUL,
            ComfortEvent.WpsState.UNKNOWN -> {
                wpsJob?.let { job ->
                    job.cancel()
                    wpsJob = null
                }
                // wps is not active
                wpsRunning.value = false
                wpsPending = false
                countdownRunning.value = false
                updateWpsVisibility()
            }
            // Unlike the terminal states above, OFF leaves countdownRunning unchanged.
            ComfortEvent.WpsState.OFF -> {
                wpsRunning.value = false
                wpsPending = false
                wpsJob?.let { job ->
                    job.cancel()
                    wpsJob = null
                }
                updateWpsVisibility()
            }
        }
    }

    /**
     * find the RecyclerView holding the adapter list item with this viewModel
     * must only be called when item is rendered correctly!
     */
    private fun findRecyclerView(view: View): ViewGroup =
        if (view is RecyclerView) {
            view
        } else {
            // Walks up the parents. This throws if the view has no RecyclerView ancestor, so it
            // must only run on an attached item.
            findRecyclerView(view.parent as View)
        }

    private fun animateView(view: View) {
        // Running transitions are ended before a new one begins, so quick repeated toggles do not
        // overlap.
        TransitionUtils.endTransitions(findRecyclerView(view))
        TransitionUtils.beginDelayedTransition(findRecyclerView(view))
    }

    /**
     * Counter example: a timestamp 30 s old gives (120000 - 30000) / 1000 = 90, so the text shows
     * 90 down to 0, one step per second. It is computed before the guard, but while a job is active a
     * later call is ignored and the first timestamp wins.
     */
    private fun startWpsCountdown(milliSeconds: Long) {
        // remaining seconds of the 120 s WPS window
        var counter = (120000 - (Date().time - milliSeconds)) / 1000
        if (wpsJob?.isActive == true) {
            return
        }
        wpsJob = scope.launch {

            countdownRunning.postValue(true)
            // A timestamp older than 120 s makes the counter negative, so only " 0" is shown and
            // the loop is skipped.
            if (counter < 0) {
                // A leading space is kept here and in the loop so the text format matches.
                countdownText.postValue(" 0")
                return@launch
            }
            while (counter >= 0) {
                countdownText.postValue(" $counter")
                counter--
                delay(1.seconds)
            }
        }
    }

    private fun updateSwitchState() {
        switchEnabled.value = true
        switchChecked.value = enabled.value
    }

    private fun updateWpsVisibility() {
        // Only a managed adapter that is on and has wpsRunning exactly false gets an enabled
        // button. A null wpsRunning also keeps it disabled.
        wpsEnabled.value = adapter.isManaged && enabled.value == true && wpsRunning.value == false
        // Tells bound views that depend on several fields to rebind.
        updateTrigger.value = true
    }

    /**
     * A unique key to identify the item.
     */
    val uniqueKey: String
        get() = "${adapter.uniqueKey}-${adapter.type}-${adapter.ssid}-${adapter.bssid}"

    override fun resolveStateText(context: Context): String = getTitle(context)

    fun getTitle(context: Context): String {
        if (!isCondensed) {
            return when (adapter.type) {
                WifiAdapter.WifiInterfaceType.INTERFACE_2_GHZ -> context.getString(R.string.wifi_title_2_4_ghz)
                WifiAdapter.WifiInterfaceType.INTERFACE_5_GHZ,
                WifiAdapter.WifiInterfaceType.INTERFACE_5_GHZ_RADIO_2 -> context.getString(R.string.wifi_title_5_ghz)
                WifiAdapter.WifiInterfaceType.INTERFACE_6_GHZ -> context.getString(R.string.wifi_title_6_ghz)
                WifiAdapter.WifiInterfaceType.INTERFACE_GUEST -> context.getString(
                    if (isHotspot) {
                        R.string.wifi_title_hotspot
                    } else {
                        R.string.wifi_title_guest
                    }
                )
            }
        }
        // In condensed mode only the guest interface keeps its own hotspot or guest title. Every
        // other interface gets the generic title.
        return if (adapter.type == WifiAdapter.WifiInterfaceType.INTERFACE_GUEST) {
            context.getString(
                if (isHotspot) {
                    R.string.wifi_title_hotspot
                } else {
                    R.string.wifi_title_guest
                }
            )
        } else {
            context.getString(R.string.wifi_title)
        }
    }

    /**
     * Returns the summary text for the item depending on its [WifiMode] and the enabled state.
     *
     * @param context The Android [Context] to reach the application's resources.
     * @return The summary text for the item.
     */
    fun getSummary(context: Context): String {
        var summary = when (adapterType) {
            WifiAdapter.WifiMode.NORMAL -> {
                context.getString(
                    if (enabled.value == true) {
                        R.string.wifi_summary_normal
                    } else {
                        R.string.wifi_summary_off
                    }
                )
            }
            WifiAdapter.WifiMode.GUEST -> {
                context.getString(
                    if (enabled.value == true) {
                        R.string.wifi_summary_guest
                    } else {
                        R.string.wifi_summary_off_guest
                    }
                )
            }
            WifiAdapter.WifiMode.HOTSPOT -> {
                context.getString(
                    if (enabled.value == true) {
                        R.string.wifi_summary_hotspot
                    } else {
                        R.string.wifi_summary_off_hotspot
                    }
                )
            }
        }
        if (!isCondensed && adapterType == WifiAdapter.WifiMode.NORMAL) {
            val iface = when (adapter.type) {
                // The separator follows the default locale, e.g. "2.4" in English and "2,4" in
                // German.
                WifiAdapter.WifiInterfaceType.INTERFACE_2_GHZ -> "2" + DecimalFormatSymbols.getInstance().decimalSeparator + "4"
                WifiAdapter.WifiInterfaceType.INTERFACE_5_GHZ,
                WifiAdapter.WifiInterfaceType.INTERFACE_5_GHZ_RADIO_2 -> "5"
                WifiAdapter.WifiInterfaceType.INTERFACE_6_GHZ -> "6"
                else -> "?"
            }
            summary += " ($iface GHz)"
        }

        // append the WPS hint while WPS runs on this adapter
        if (!wpsPending && wpsRunning.value == true) {
            summary += ", " + context.getString(R.string.wps_available_summary)
        }
        return summary
    }

    fun getWpsStatusText(context: Context): String {
        return when {
            !adapter.isManaged -> {
                context.getString(R.string.wps_status_linked)
            }
            !isGuest -> {
                context.getString(R.string.wps_status_client)
            }
            else -> {
                context.getString(R.string.wps_status_linked_guest)
            }
        }
    }

    fun getGuestHint(context: Context): String {
        return context.getString(
            if (!isGuest) {
                R.string.add_guest_device_hint
            } else {
                R.string.add_guest_device_hint_guest
            }
        )
    }

    /**
     * Maps the boolean state of the wifi password visibility to a resource id for the showPassword view.
     *
     * @param isWifiKeyVisible
     *          True if the wifi password is currently visible, false otherwise.
     *
     * @return The resource id of the showPassword view icon to be used.
     */
    @DrawableRes
    fun getKeyVisibilityIcon(isWifiKeyVisible: Boolean): Int {
        return if (isWifiKeyVisible) {
            R.drawable.ic_visibility_show
        } else {
            R.drawable.ic_visibility_hide
        }
    }

    /**
     * Returns the [WifiAdapter]'s key in respect to the password visibility.
     *
     * @param isWifiKeyVisible
     *            True if the [WifiAdapter]'s password should be visible, false otherwise.
     * @return The key, or one bullet per character if it is hidden.
     */
    fun getDisplayedKey(isWifiKeyVisible: Boolean): String {
        return if (isWifiKeyVisible) {
            adapter.bssid
        } else {
            // Every character becomes one bullet, so the length stays visible. "." does not match
            // line terminators.
            Regex(".").replace(adapter.bssid, "\u2022")
        }
    }

    /**
     * Maps the boolean state of the qrCode button visibility.
     *
     * @param isQrCodeExpanded
     *            True if the button should be hidden, false otherwise.
     * @return Gone or visible depending on the visibility of the button.
     */
    fun getQrVisibility(isQrCodeExpanded: Boolean?): Int {
        return when {
            // A null expand state counts as collapsed. The button then shows only when isLinked is
            // true.
            isQrCodeExpanded ?: false -> View.GONE
            isLinked -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun setKeyHidden(isWifiKeyVisible: Boolean) {
        // postValue stores the inverse asynchronously on the main thread, so the value is not
        // updated when this returns.
        wifiKeyVisible.postValue(!isWifiKeyVisible)
    }

    fun onWpsClick(view: View) {
        // The button stays disabled until a WPS event or an enabled change recalculates it.
        onWps(adapter)
        // disable wps button while trying to enable wps
        wpsEnabled.value = false
    }

    fun isQrCodeAvailable(isQrCodeExpanded: Boolean?) =
        adapter.encryption != WifiAdapter.WifiEncryption.NONE &&
                !(isQrCodeExpanded ?: false)

    fun onExpandToggle(view: View) {
        animateView(view)
        // A null state counts as collapsed, so the first toggle expands.
        expandState.value = !(expandState.value ?: false)
    }

    fun onQrCodeToggle(view: View) {
        animateView(view)
        qrCodeExpanded.value = !(qrCodeExpanded.value ?: false)
    }

    /**
     * Observers attached with observeForever are removed here. Otherwise the LiveData sources
     * would keep this instance alive.
     */
    override fun onCleared() {
        super.onCleared()
        enabled.removeObserver(enabledObserver)
        uiState?.removeObserver(uiStateObserver)
        uiEventWifi?.removeObserver(uiEventObserver)
        scope.cancel()
    }

    override fun onSwitchChanged(view: View, isChecked: Boolean) {
        // Setting enabled runs enabledObserver at once, which re-enables the switch. Line 510 must
        // come after it so the switch stays disabled until the next enabled change, for example
        // from updateAdapter.
        enabled.value = isChecked
        switchEnabled.value = false
        onWifiToggle(adapter, isChecked)
    }
}
