/*
 * Converts WAN configuration API responses into app WAN models. Exhaustive when expressions map
 * the physical link status and the access type, and toCommonLinkProperties combines both with the
 * layer-1 maximum bitrates.
 */
package app.mapper

import app.network4.ConnectionMedium
import app.network4.LinkState
import de.zalriza.efa.api.models.wanconfiguration.GetCommonLinkPropertiesResponse
import de.zalriza.efa.api.models.wanconfiguration.PhysicalLinkStatus
import de.zalriza.efa.api.models.wanconfiguration.WanAccessType
import wan.WanProperties

fun PhysicalLinkStatus.toLinkStatus(): LinkState {
  // There is no else branch, so a new PhysicalLinkStatus constant fails to compile until it is
  // mapped here.
  return when (this) {
    PhysicalLinkStatus.DOWN -> LinkState.DOWN
    PhysicalLinkStatus.INITIALIZING -> LinkState.INITIALIZING
    PhysicalLinkStatus.UNAVAILABLE -> LinkState.UNAVAILABLE
    PhysicalLinkStatus.UP -> LinkState.UP
  }
}

fun WanAccessType.toAccessType(): ConnectionMedium {
  // Alternate API variants collapse into one medium: CABLE_ALT becomes CABLE, FIBER_ALT becomes
  // FIBER and LTE_ALT becomes LTE. The others map one to one, and toAddonInfo uses this mapping
  // too.
  return when (this) {
    WanAccessType.CABLE, WanAccessType.CABLE_ALT -> ConnectionMedium.CABLE
    WanAccessType.DSL -> ConnectionMedium.DSL
    WanAccessType.ETHERNET -> ConnectionMedium.ETHERNET
    WanAccessType.FIBER, WanAccessType.FIBER_ALT -> ConnectionMedium.FIBER
    WanAccessType.POTS -> ConnectionMedium.POTS
    WanAccessType.USB_TETHERING -> ConnectionMedium.USB_TETHERING
    WanAccessType.LTE, WanAccessType.LTE_ALT -> ConnectionMedium.LTE
    WanAccessType.UNKNOWN -> ConnectionMedium.UNKNOWN
    WanAccessType.OTHER -> ConnectionMedium.OTHER
    WanAccessType.WLAN -> ConnectionMedium.WLAN
    WanAccessType.SERIAL -> ConnectionMedium.SERIAL
    WanAccessType.ISDN -> ConnectionMedium.ISDN
    WanAccessType.UMTS -> ConnectionMedium.UMTS
    WanAccessType.ATA -> ConnectionMedium.ATA
    WanAccessType.IP_CLIENT -> ConnectionMedium.IP_CLIENT
  }
}

fun GetCommonLinkPropertiesResponse.toCommonLinkProperties(): WanProperties {
  // Takes the max bitrate fields, whereas toAddonInfo reads the 64-suffixed layer-1 rates.
  return WanProperties(
    wanLinkType = wanAccessType.toAccessType(),
    wanLinkState = physicalLinkStatus.toLinkStatus(),
    wanBitrateDownstream = layer1DownstreamMaxBitRate,
    wanBitrateUpstream = layer1UpstreamMaxBitRate,
  )
}
