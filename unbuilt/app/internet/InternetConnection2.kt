/*
 * Records one internet connection's state, tariff identifiers, access details, credentials,
 * speeds, disconnection schedule, VLAN and modem identifiers as a ProductDetails value object.
 * Every overriding property defaults to null except tariffUid, which callers must pass along with
 * the two tariff-uid booleans. equals and hashCode walk the same constructor properties, so any
 * added property must join both to keep equal objects hashing alike. toString prints the
 * credentials through SupportedGalmeRexAuthentication's masked form.
 */
package app.internet

import app.tariff.AccessInfo
import app.tariff.AccessType
import app.tariff.ConnectionStatus
import app.tariff.FallbackMode
import app.tariff.ProductDetails
import device.info.StepStatus

class InternetConnection2(
    override val uID: String? = null,
    override val status: ConnectionStatus? = null,
    override val failureReason: Int? = null,
    override val tariffUid: String?,
    val tariffUidHasSuffixNamed: Boolean,
    val tariffUidHasPrefixOther: Boolean,
    override val setupState: StepStatus? = null,
    override val access: AccessType? = null,
    override val authentication: SupportedGalmeRexAuthentication? = null,
    override val accessPointName: String? = null,
    override val triggerConnectivityCheck: Boolean? = null,
    override val isFlatrate: Boolean? = null,
    override val multiWanMode: FallbackMode? = null,
    override val friendlyName: String? = null,
    override val forcedDisconnectionEnabled: Boolean? = null,
    override val forcedDisconnectionHour: Int? = null,
    override val speedUpstream: Int? = null,
    override val speedDownstream: Int? = null,
    override val upstreamWifi: WifiConfig? = null,
    override val vlanId: Int? = null,
    override val detectedTariffUid: String? = null,
    override val vlanPriority: Int? = null,
    override val cellPhoneNumber: String? = null,
    override val areaCode: String? = null,
    override val fiberModemId: String? = null,
    override val cmMac: String? = null,
    override val serialNumber: String? = null,
    override val mtaMac: String? = null,
    override val accessTypes: List<AccessInfo>? = null,
) : ProductDetails {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other ProductDetails implementation is unequal even with identical values, since
        // only InternetConnection2 passes this check.
        if (other !is InternetConnection2) return false

        // Nullable fields compare with Kotlin's ==, so two nulls match and a null never matches a
        // value.
        if (uID != other.uID) return false
        if (status != other.status) return false
        if (failureReason != other.failureReason) return false
        if (tariffUid != other.tariffUid) return false
        if (tariffUidHasSuffixNamed != other.tariffUidHasSuffixNamed) return false
        if (tariffUidHasPrefixOther != other.tariffUidHasPrefixOther) return false
        if (setupState != other.setupState) return false
        if (access != other.access) return false
        if (authentication != other.authentication) return false
        if (accessPointName != other.accessPointName) return false
        if (triggerConnectivityCheck != other.triggerConnectivityCheck) return false
        if (isFlatrate != other.isFlatrate) return false
        if (multiWanMode != other.multiWanMode) return false
        if (friendlyName != other.friendlyName) return false
        if (forcedDisconnectionEnabled != other.forcedDisconnectionEnabled) return false
        if (forcedDisconnectionHour != other.forcedDisconnectionHour) return false
        if (speedUpstream != other.speedUpstream) return false
        if (speedDownstream != other.speedDownstream) return false
        if (upstreamWifi != other.upstreamWifi) return false
        if (vlanId != other.vlanId) return false
        if (detectedTariffUid != other.detectedTariffUid) return false
        if (vlanPriority != other.vlanPriority) return false
        if (cellPhoneNumber != other.cellPhoneNumber) return false
        if (areaCode != other.areaCode) return false
        if (fiberModemId != other.fiberModemId) return false
        if (cmMac != other.cmMac) return false
        if (serialNumber != other.serialNumber) return false
        if (mtaMac != other.mtaMac) return false
        if (accessTypes != other.accessTypes) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts at 0, so the first step reduces to uID's hash, or 0 when uID is null.
        var result = 0
        result = 31 * result + (uID?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        // An Int hashes to its own value, so failureReason is added directly; null and 0 therefore
        // contribute the same.
        result = 31 * result + (failureReason ?: 0)
        result = 31 * result + (tariffUid?.hashCode() ?: 0)
        // Non-null Boolean hashes are 1231 for true and 1237 for false on the JVM; for example,
        // with uID, status, failureReason and tariffUid all null, result is 0 before this line and
        // 1231 after it when the flag is true.
        result = 31 * result + tariffUidHasSuffixNamed.hashCode()
        result = 31 * result + tariffUidHasPrefixOther.hashCode()
        result = 31 * result + (setupState?.hashCode() ?: 0)
        result = 31 * result + (access?.hashCode() ?: 0)
        result = 31 * result + (authentication?.hashCode() ?: 0)
        result = 31 * result + (accessPointName?.hashCode() ?: 0)
        result = 31 * result + (triggerConnectivityCheck?.hashCode() ?: 0)
        result = 31 * result + (isFlatrate?.hashCode() ?: 0)
        result = 31 * result + (multiWanMode?.hashCode() ?: 0)
        result = 31 * result + (friendlyName?.hashCode() ?: 0)
        result = 31 * result + (forcedDisconnectionEnabled?.hashCode() ?: 0)
        // forcedDisconnectionHour, the speeds, vlanId and vlanPriority follow the same Int rule as
        // failureReason.
        result = 31 * result + (forcedDisconnectionHour ?: 0)
        result = 31 * result + (speedUpstream ?: 0)
        result = 31 * result + (speedDownstream ?: 0)
        // upstreamWifi contributes its own hashCode, so WifiConfig must hash consistently with its
        // equals for this class to do so.
        result = 31 * result + (upstreamWifi?.hashCode() ?: 0)
        result = 31 * result + (vlanId ?: 0)
        result = 31 * result + (detectedTariffUid?.hashCode() ?: 0)
        result = 31 * result + (vlanPriority ?: 0)
        result = 31 * result + (cellPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (fiberModemId?.hashCode() ?: 0)
        result = 31 * result + (cmMac?.hashCode() ?: 0)
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + (mtaMac?.hashCode() ?: 0)
        // Int overflow across these steps wraps around without error; the hash only has to agree
        // for equal objects.
        result = 31 * result + (accessTypes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "InternetConnection(uID=$uID, " +
                "status=$status, " +
                "failureReason=$failureReason, " +
                "tariffUid=$tariffUid, " +
                "tariffUidHasSuffixNamed=$tariffUidHasSuffixNamed, " +
                "tariffUidHasPrefixOther=$tariffUidHasPrefixOther, " +
                "setupState=$setupState, " +
                "access=$access, " +
                "authentication=$authentication, " +
                "accessPointName=$accessPointName, " +
                "triggerConnectivityCheck=$triggerConnectivityCheck, " +
                "isFlatrate=$isFlatrate, " +
                "multiWanMode=$multiWanMode, " +
                "friendlyName=$friendlyName, " +
                "forcedDisconnectionEnabled=$forcedDisconnectionEnabled, " +
                "forcedDisconnectionHour=$forcedDisconnectionHour, " +
                "speedUpstream=$speedUpstream, " +
                "speedDownstream=$speedDownstream, " +
                "upstreamWifi=$upstreamWifi, " +
                "vlanId=$vlanId, " +
                "detectedTariffUid=$detectedTariffUid, " +
                "vlanPriority=$vlanPriority, " +
                "cellPhoneNumber=$cellPhoneNumber, " +
                "areaCode=$areaCode, " +
                "fiberModemId=$fiberModemId, " +
                "cmMac=$cmMac, " +
                "serialNumber=$serialNumber, " +
                "mtaMac=$mtaMac)"

}
