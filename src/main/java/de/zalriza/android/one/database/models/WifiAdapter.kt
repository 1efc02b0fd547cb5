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
    override var macA: String? = null,
    override var type: WifiInterfaceType = WifiInterfaceType.INTERFACE_GUEST,
    override var ssid: String = "",
    override var isEnabled: Boolean = false,
    override var beaconType: WifiEncryption    = WifiEncryption.UNKNOWN,
    override var securityKey: String = "",
    var wpsMode: WpsMode = WpsMode.WPS_MODE_STOP,
    var wpsState: WpsStatus = WpsStatus.WPS_STATUS_OFF,
    override var wpsLastActivationTime: Long = -1,

) : BaseModel(), CommonWifiAdapter {

  // OWE transition mode is encrypted but needs no key
  override fun isPasswordProtected(): Boolean =
      beaconType != WifiEncryption.NONE && beaconType != WifiEncryption.UNKNOWN && beaconType != WifiEncryption.OWE_TRANS

  /**
   * Uses the CommonWifiAdapter default, so it is neither parceled nor part of equals.
   */
  override val mode: WifiMode
    get() = super<CommonWifiAdapter>.mode

  /**
   * Any known encryption, including OWE transition, supports WPS, unlike isPasswordProtected.
   */
  override fun isWpsSupported(): Boolean =
      beaconType != WifiEncryption.NONE && beaconType != WifiEncryption.UNKNOWN

  /**
   * True unless WPS is off and the mode is OTHER, so the defaults (STOP, OFF) already count as
   * managed.
   */
  override fun isManaged(): Boolean =
      wpsState != WpsStatus.WPS_STATUS_OFF || wpsMode != WpsMode.WPS_MODE_OTHER

  override fun isWpsActive(): Boolean =
      wpsState == WpsStatus.WPS_STATUS_ACTIVE

  /**
   * Needs both an active WPS state and push-button mode.
   */
  override fun isWpsPushButtonActive(): Boolean =
      isWpsActive() && wpsMode == WpsMode.WPS_MODE_PBC

  /**
   * Also the CommonWifiAdapter default, kept out of the constructor state.
   */
  override val uniqueKey: String
    get() = super<CommonWifiAdapter>.uniqueKey

  companion object

}
