/*
 * Converts an add-on info API response into an AddonInfo, reusing the shared WAN access-type
 * mapping for the link type.
 */
package app.mapper

import de.zalriza.efa.api.models.wanconfiguration.GetAddonInfosResponse
import wan.AddonInfo

fun GetAddonInfosResponse.toAddonInfo(): AddonInfo {
  return AddonInfo(
    wanLinkType = wanAccessType.toAccessType(),
    wanBitrateDownstream64 = layer1DownstreamRate64,
    wanBitrateUpstream64 = layer1UpstreamRate64,
  )
}
