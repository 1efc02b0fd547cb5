/*
 * Holds WAN link details; only wanLinkType is a var, so other changes go through copies.
 */
package wan

import app.network4.ConnectionMedium
import app.network4.LinkState

data class WanProperties(
    var wanLinkType: ConnectionMedium? = null,
    val wanLinkState: LinkState? = null,
    val wanBitrateDownstream: Long? = null,
    val wanBitrateUpstream: Long? = null,
    val wanActiveProviderName: String? = null
) {

    /**
     * Returns a copy with both bitrates replaced and the provider name cleared; this instance
     * stays unchanged.
     */
    fun withBitrates(newDownstreamBitrate: Long, newUpstreamBitrate: Long): WanProperties =
        copy(
            wanBitrateDownstream = newDownstreamBitrate,
            wanBitrateUpstream = newUpstreamBitrate,
            wanActiveProviderName = null
        )
}
