/*
 * Backs one Wi-Fi adapter card in a RecyclerView list. It sorts the adapter into normal, guest or
 * open hotspot, picks the icon, label, state and security texts for it, and drives the on/off
 * switch, the QR code and card expansion. The enabled LiveData is the central state: a forever
 * observer copies every change into the inherited switch and works out again whether the WPS
 * button may be pressed. WPS runs in two steps: onClickWps passes the interface to the caller's
 * callback and disables the button, then onWpsEvent sets the active flags and starts or stops a
 * one-second countdown coroutine. onCleared must run to detach the observer and cancel that
 * coroutine.
 */
package de.zalriza.android.one.comfort.viewmodels.wifi

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.support.transition.TransitionManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import de.zalriza.android.branolia2.R
import de.zalriza.android.one.comfort.livedata.LiveEvent
import de.zalriza.android.one.comfort.models.WifiAdapter
import de.zalriza.android.one.comfort.models.WpsInfoEvent
import de.zalriza.android.one.comfort.viewmodels.interfaces.Layoutable
import de.zalriza.efa.api.interfaces.WlanConfigurationClient.WifiInterface
import de.zalriza.efa.api.models.wlanconfiguration.GetInfoResponse.BeaconType
import de.zalriza.fundamentals.styleguide.switchview.AbstractSwitchWithLabelViewModel
import de.zalriza.fundamentals.utils.QrCodeUtils

import java.text.DecimalFormatSymbols
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The inherited switch gets its own LiveData seeded from adapter.enabled; onWifiToggle is invoked
 * only from handleSwitchChecked, and onWps only from onClickWps.
 */
class WifiAdapterListItemViewModel(val adapter: WifiAdapter, boxOsVersion: String,
    private val isCondensed: Boolean, private val onWifiToggle: (WifiAdapter, Boolean) -> Unit,
                                   private val onWps: (WifiInterface) -> Unit)
  : AbstractSwitchWithLabelViewModel(R.string.state_activ, true, MutableLiveData<Boolean>().apply {
    value = adapter.enabled
  }), Layoutable {

  // True for any beacon type other than UNKNOWN and NONE; it only feeds the QR content, while the
  // hotspot/guest split in init uses adapter.isEncrypted instead.
  private val encrypted: Boolean = adapter.beaconType != BeaconType.UNKNOWN && adapter.beaconType != BeaconType.NONE

  val enabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
    value = adapter.enabled
  }

  val wpsCountDown: MutableLiveData<String> = MutableLiveData<String>().apply {
    value = MAX_WPS_TIME_IN_SECONDS.toString()
  }

  val isWPSButtonEnabled: MutableLiveData<Boolean> = MutableLiveData()
  var expanded: MutableLiveData<Boolean> = MutableLiveData()

  val type: WifiAdapterType
  // Built on first access only, so a card whose QR code is never read never encodes one; the
  // bitmap is wrapped with the system Resources, not the app's.
  val qrCodeDrawable: BitmapDrawable by lazy {
    generateQrCode()
  }

  val isGuestAdapter: Boolean
  val isHotSpot: Boolean
  val adapterIcon: Int
  val qrCodeExpanded: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
    value = false
  }
  val updateWifiState: LiveEvent<Boolean> = LiveEvent<Boolean>().apply {
    value = true
  }
  // Every change of enabled, including the one made in handleSwitchChecked, resyncs the switch and
  // the WPS button.
  private val enabledObserver = Observer<Boolean> {
    updateEnabledState()
    updateWpsButtonState()
  }

  // Set only by the branch of onWpsEvent that marks WPS active without starting a countdown; while
  // it is true, getWifiStateString leaves out the WPS-active appendage even though isWPSActive is
  // true.
  private var isWpsActiveOtherInterface = false
  private val isWPSActive: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
    value = false
  }

  val isProgressIndicatorVisible: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
    value = false
  }

  private var job: Job? = null
  // Main-dispatcher scope, so the countdown's delays and posts run on the UI thread; onCleared
  // cancels the single job, not the scope.
  private var scopeMain = CoroutineScope(Dispatchers.Main)

  val securityType: Int = when (adapter.beaconType) {
    BeaconType.NONE -> R.string.comfort_wifi_label_encryption_none
    BeaconType.WPA -> R.string.comfort_wifi_label_encryption_wpa
    BeaconType.TYPE_11i -> R.string.comfort_wifi_label_encryption_wpa2
    BeaconType.WPA_AND_TYPE_11i -> R.string.comfort_wifi_label_encryption_wpa_wpa2
    BeaconType.WPA3_AND_TYPE_11i -> R.string.comfort_wifi_label_encryption_wpa2_wpa3
    else -> {
      R.string.comfort_wifi_label_unknown_encryption
    }
  }

  init {
    // A guest interface without encryption counts as a hotspot; every other interface is NORMAL
    // whatever its encryption.
    type = when {
      adapter.type == WifiInterface.INTERFACE_GUEST -> {
        if (!adapter.isEncrypted) {
          WifiAdapterType.HOTSPOT
        } else {
          WifiAdapterType.GUEST
        }
      }
      else -> {
        WifiAdapterType.NORMAL
      }
    }

    isGuestAdapter = type == WifiAdapterType.GUEST
    isHotSpot = type == WifiAdapterType.HOTSPOT

    adapterIcon = when (type) {
      WifiAdapterType.NORMAL -> R.drawable.ic_wlan_on
      WifiAdapterType.GUEST -> R.drawable.ic_wlan_guest_access
      WifiAdapterType.HOTSPOT -> R.drawable.ic_wlan_hotspot
    }

    // Seeds the switch and WPS button before the observer is attached, so they match
    // adapter.enabled from the start.
    updateEnabledState()
    updateWpsButtonState()
    enabled.observeForever(enabledObserver)
  }

  private fun generateQrCode() = BitmapDrawable(Resources.getSystem(),
      QrCodeUtils.createQrBitmap(QrCodeUtils.createWifiQrContent(adapter.ssid, adapter.password, encrypted)))

  enum class WifiAdapterType {
    NORMAL,
    GUEST,
    HOTSPOT
  }

  // Walks up the parent chain to the nearest RecyclerView; the view must sit inside one, or the
  // cast fails once the chain leaves the view tree.
  private fun findAnimationTarget(view: View): ViewGroup {
    return if (view is RecyclerView) {
      view
    } else findAnimationTarget(view.parent as View)
  }

  private fun startTransitionAnimation(view: View) {
    // Ending running transitions first stops rapid taps from stacking animations; the caller must
    // change its LiveData after this call so the delayed transition captures the change.
    TransitionManager.endTransitions(findAnimationTarget(view))
    TransitionManager.beginDelayedTransition(findAnimationTarget(view))
  }

  override fun onCleared() {
    super.onCleared()
    enabled.removeObserver(enabledObserver)
    job?.cancel()
    job = null
  }

  fun onWifiToggle() {
    // Counterpart of handleSwitchChecked: re-enables the switch it disabled.
    switchEnabled.value = true
  }

  override fun handleSwitchChecked(view: View, checked: Boolean) {
    // The observer runs synchronously here and sets switchEnabled to true, so the switch is
    // disabled only by the next line, which must stay after this one.
    enabled.value = checked
    this.switchEnabled.value = false
    onWifiToggle.invoke(adapter, checked)
  }

  fun toggleQrCode(view: View) {
    startTransitionAnimation(view)
    // A null value counts as collapsed, so the first toggle expands.
    qrCodeExpanded.value = !(qrCodeExpanded.value ?: false)
  }

  fun toggleCardExpansionState(view: View) {
    startTransitionAnimation(view)
    this.expanded.value = !(expanded.value ?: false)
  }

  fun getCardText(): Int {
    return when (type) {
      WifiAdapterType.HOTSPOT -> R.string.comfort_wifi_card_info_text_open
      WifiAdapterType.GUEST -> R.string.comfort_wifi_card_info_text_guest
      WifiAdapterType.NORMAL -> R.string.comfort_wifi_card_info_text_encrypted
    }
  }

  fun getWpsButtonTextActiv(context: Context) =
    context.getString(if (!isGuestAdapter) R.string.comfort_wifi_button_active_wps else R.string.comfort_wifi_button_active_guest_wps)

  fun getWifiStateString(context: Context): String {
    var stateString = when (type) {
      WifiAdapterType.GUEST -> {
        context.getString(
            if (enabled.value == true)
              R.string.comfort_wifi_label_guest_active
            else
              R.string.comfort_wifi_label_guest_inactive)
      }
      WifiAdapterType.HOTSPOT -> {
        context.getString(
            if (enabled.value == true)
              R.string.comfort_wifi_label_hotspot_active
            else
              R.string.comfort_wifi_label_hotspot_inactive)
      }
      WifiAdapterType.NORMAL -> {
        context.getString(
            if (enabled.value == true)
              R.string.comfort_wifi_label_active
            else
              R.string.comfort_wifi_label_inactive)
      }
    }

    // Example: a non-condensed normal 2.4 GHz card with a comma decimal separator yields "<active
    // label> (2,4 GHz)"; an unexpected interface yields "?".
    if (!isCondensed && this.type == WifiAdapterType.NORMAL) {
      val wifiBandSuffix = when (adapter.type) {
        WifiInterface.INTERFACE_2_GHZ -> "2" + DecimalFormatSymbols.getInstance().decimalSeparator + "4"
        WifiInterface.INTERFACE_5_GHZ -> "5"
        else -> "?"
      }
      stateString += " (" + wifiBandSuffix + " GHz)"
    }
    // Appended for the interface whose countdown branch ran, not for a WPS run reported through
    // the other active branch.
    if (!isWpsActiveOtherInterface && isWPSActive.value == true) {
      stateString += ", " +
          context.getString(R.string.comfort_wifi_label_wps_active_appendage)
    }
    return stateString
  }

  fun getWpsButtonText(context: Context): String {
    return context.getString(
        if (!isGuestAdapter)
          R.string.comfort_wifi_button_start_wps
        else
          R.string.comfort_wifi_button_start_guest_wps)
  }

  override fun getLabelText(context: Context): String {
    return if (!isCondensed) {
      when (adapter.type) {
        WifiInterface.INTERFACE_5_GHZ -> {
          context.getString(R.string.comfort_wifi_label_wifi_5)
        }
        WifiInterface.INTERFACE_2_GHZ -> {
          context.getString(R.string.comfort_wifi_label_wifi_2)
        }
        WifiInterface.INTERFACE_GUEST -> {
          if (isHotSpot) {
            context.getString(R.string.comfort_wifi_label_hotspot)
          } else {
            context.getString(R.string.comfort_wifi_label_guest_wifi)
          }
        }
      }
    } else {
      if (adapter.type == WifiInterface.INTERFACE_GUEST) {
        if (isHotSpot) {
          context.getString(R.string.comfort_wifi_label_hotspot)
        } else {
          context.getString(R.string.comfort_wifi_label_guest_wifi)
        }
      } else {
        context.getString(R.string.comfort_wifi_label_wifi)
      }
    }

  }

  fun onClickWps(view: View) {
    onWps(adapter.type)
    // Stays disabled until the next onWpsEvent re-enables it, which each event does first.
    this.isWPSButtonEnabled.value = false
  }

  fun onWpsEvent(event: WpsInfoEvent) {
    this.isWPSButtonEnabled.value = true
    // dispatches on the ordinal of the WPS event status
    when (event.status.ordinal) {
      // Only this branch starts the countdown, measured from the event's timestamp.
      2 -> {
        isWPSActive.value = true
        updateWpsButtonState()
        startWpsCountdown(event.timestamp)
      }
      3 -> {
        isWPSActive.value = true
        isWpsActiveOtherInterface = true
        updateWpsButtonState()
      }
      // These ordinals stop WPS completely: the countdown is cancelled and the progress indicator
      // is hidden. Ordinals not listed only re-enable the button.
      1, 4, 0, 6 -> {
        job?.cancel()
        job = null
        isWPSActive.value = false
        isWpsActiveOtherInterface = false
        isProgressIndicatorVisible.value = false
        updateWpsButtonState()
      }
      // Like the stop branch above, but it leaves isProgressIndicatorVisible as it was.
      5 -> {
        isWPSActive.value = false
        isWpsActiveOtherInterface = false
        job?.cancel()
        job = null
        updateWpsButtonState()
      }
    }
  }

  private fun startWpsCountdown(timestamp: Long) {
    // Example: an event 30,000 ms old gives (120,000 - 30,000) / 1000 = 90, so the loop posts "
    // 90" down to " 0", 91 values a second apart. Past 120 s the value is negative and nothing is
    // posted, though the indicator is still shown.
    var countDownTime = (MAX_WPS_TIME_IN_SECONDS * 1000 - (Date().time - timestamp)) / 1000
    // The job is not cleared when its loop ends, so a later start does nothing until onWpsEvent or
    // onCleared cancels it and sets it to null.
    if (job != null) {
      return
    }
    job = scopeMain.launch {
      isProgressIndicatorVisible.postValue(true)
      while (countDownTime >= 0) {
        wpsCountDown.postValue(" ${countDownTime--}")
        delay(1000)
      }
    }
  }

  private fun updateEnabledState() {
    switchEnabled.value = true
    checked.value = enabled.value
  }

  private fun updateWpsButtonState() {
    // A null enabled counts as off and a null isWPSActive as active, so either one disables the
    // button.
    isWPSButtonEnabled.value = (enabled.value ?: false) && !(isWPSActive.value ?: true)
    // Fires the event even when nothing changed, so observers re-read the state string after every
    // WPS or enabled update.
    updateWifiState.call()
  }

  override fun getLayout() = R.layout.list_item_comfort_wlan

  companion object {
    private const val MAX_WPS_TIME_IN_SECONDS = 120L
  }
}
