package de.zalriza.android.one.database.models

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter as CommonWifiAdapter
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiEncryption
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiInterfaceType
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiMode
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsMode
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsStatus
import kotlinx.parcelize.Parcelize
import com.raizlabs.android.dbflow.structure.BaseModel

@Parcelize
data class WifiAdapter(
    var id: Int = 0,
    var macA: String? = null,
    override var type: WifiInterfaceType = WifiInterfaceType.INTERFACE_GUEST,
    override var ssid: String = "",
    var enabledState: Boolean = false,
    var beaconType: WifiEncryption    = WifiEncryption.UNKNOWN,
    var securityKey: String = "",
    var wpsMode: WpsMode = WpsMode.WPS_MODE_STOP,
    var wpsState: WpsStatus = WpsStatus.WPS_STATUS_OFF,
    var wpsLastActivationTime: Long = -1,

) : BaseModel(), CommonWifiAdapter {

  override val isEnabled: Boolean
    get() = enabledState

  override fun setEnabled(disabled: Boolean) {
    enabledState = disabled
  }

  override val encryption: WifiEncryption
    get() = beaconType

  /**
   * The time WPS was last activated.
   */
  override var timestamp: Long
    get() = wpsLastActivationTime
    set(value) {
      wpsLastActivationTime = value
    }

  /**
   * Guest adapters give guest access.
   */
  override val isGuestAccess: Boolean
    get() = type == WifiInterfaceType.INTERFACE_GUEST

  // Its callers read the network's key as bssid (the QR code, the key shown), its name as
  // channelName (the widget, the list), a running WPS as isHidden and a running push-button WPS
  // (counted down from the timestamp) as isMeshEnabled (the comfort tab's Wi-Fi card).
  override val isHidden: Boolean
    get() = isWpsActive()

  override val bssid: String
    get() = securityKey

  override val channelName: String
    get() = ssid

  override val isMeshEnabled: Boolean
    get() = isWpsPushButtonActive()

  // OWE transition mode is encrypted but needs no key
  fun isPasswordProtected(): Boolean =
      beaconType != WifiEncryption.NONE && beaconType != WifiEncryption.UNKNOWN && beaconType != WifiEncryption.OWE_TRANS

  /**
   * Uses the CommonWifiAdapter default, so it is neither parceled nor part of equals.
   */
  override val mode: WifiMode
    get() = super<CommonWifiAdapter>.mode

  /**
   * Any known encryption, including OWE transition, supports WPS, unlike isPasswordProtected.
   */
  override val isWpsSupported: Boolean
      get() = 
      beaconType != WifiEncryption.NONE && beaconType != WifiEncryption.UNKNOWN

  /**
   * True unless WPS is off and the mode is OTHER, so the defaults (STOP, OFF) already count as
   * managed.
   */
  override val isManaged: Boolean
      get() = 
      wpsState != WpsStatus.WPS_STATUS_OFF || wpsMode != WpsMode.WPS_MODE_OTHER

  fun isWpsActive(): Boolean =
      wpsState == WpsStatus.WPS_STATUS_ACTIVE

  /**
   * Needs both an active WPS state and push-button mode.
   */
  fun isWpsPushButtonActive(): Boolean =
      isWpsActive() && wpsMode == WpsMode.WPS_MODE_PBC

  /**
   * Also the CommonWifiAdapter default, kept out of the constructor state.
   */
  override val uniqueKey: String
    get() = super<CommonWifiAdapter>.uniqueKey

  companion object

}
