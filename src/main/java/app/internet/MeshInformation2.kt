/*
 * Holds a router's mesh role, its primary device and a nullable trust flag as a value object,
 * exposing them through RouterInfo's deviceInfo and meshFlag getters. Equality and hashing cover
 * all three constructor values, so instances compare by content.
 */
package app.internet

import app.router.info.ConnectionRole
import app.router.info.DeviceInfo
import app.router.info.RouterInfo

class MeshInformation2(
    override val role: ConnectionRole,
    val primary: DeviceInfo?,
    val isTrusted: Boolean?
) : RouterInfo {
    override val deviceInfo get() = primary
    override val meshFlag get() = isTrusted

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeshInformation2) return false

        if (role != other.role) return false
        if (primary != other.primary) return false
        if (isTrusted != other.isTrusted) return false

        return true
    }

    /**
     * With role hash h, no primary and isTrusted true, this yields (31*h + 0)*31 + 1231 on the
     * JVM.
     */
    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + (primary?.hashCode() ?: 0)
        result = 31 * result + (isTrusted?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "MeshInformation(role=$role, " +
                "primary=$primary, " +
                "isTrusted=$isTrusted)"
}
