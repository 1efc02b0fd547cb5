package subnet

import de.zalriza.android.one.commondata.models.RemoteAccess

/**
 * What the box tells about reaching it from outside: its remote access values, with the subnet
 * mask of its home network.
 */
data class SubnetInfo(
    val subnetMask: String?,
    val remoteAccess: RemoteAccess,
)
