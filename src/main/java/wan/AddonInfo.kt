package wan

import app.network4.ConnectionMedium

data class AddonInfo(
    val wanLinkType: ConnectionMedium? = null,
    val wanBitrateDownstream64: Long? = null,
    val wanBitrateUpstream64: Long? = null
) {
    /**
     * True if both WAN bitrates are known and greater than zero.
     */
    val hasPositiveBitrates: Boolean
        get() {
            // A null or zero in either direction makes this false. For example, 100 down and 0 up
            // gives false.
            return wanBitrateDownstream64 != null && wanBitrateDownstream64 > 0 && wanBitrateUpstream64 != null && wanBitrateUpstream64 > 0
        }
}
