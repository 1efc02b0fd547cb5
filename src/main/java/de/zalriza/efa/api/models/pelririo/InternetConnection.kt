package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Represents the access configuration for an internet provider
 *
 * @property UID of the service provider
 * @property setupState Current setup state of the internet connection
 * @property access Access type
 * @property authentication Authentication method for this provider
 * @property accessPointName Access point name
 * @property isFlatRate States if the internet provider uses a flat rate mode
 * @property forcedDisconnectionEnabled Must the internet connection be disconnected every day
 * @property forcedDisconnectionHour Hour of the forced disconnection
 * @property friendlyName Meaningful name for this provider
 * @property speedUpstream Configured upstream speed
 * @property speedDownstream Configured downstream speed
 * @property upstreamWifi The WAN connection is provided via Wifi on another router in upstream direction
 * @property vlanId Used VLAN-Id. If not set, no VLAN will be used
 * @property autoVlanPriority Should VLAN-priority be set automatically
 * @property vlanPriority VLAN priority, only used together with a VLAN-Id
 * @property cellPhoneNumber Phone number of the cellular device
 * @property areaCode Area code of the provider
 * @property status Status of the internet connection
 * @property failureReason Reason for having a failure of internet connection
 * @property tariffUid Tariff UID of assigned tariff
 * @property detectedTariffUid Tariff UID of automatically detected tariff
 * @property triggerStart Indicates if dial is currently triggered
 * @property triggerConnectivityCheck Indicates if connectivity check for wwan is currently triggered
 * @property fiberModemId Module id of used optical network termination for fiber access type
 * @property multiWanMode Mode of operation for MultiWAN
 * @property cmMacAddress MAC address of recently active cable modem
 * @property mtaMacAddress MAC address of recently active analog telephone adaptor
 * @property serialNumber Serial number of recently active cable modem
 * @property accessTypes Access types of the internet connection
 */
class InternetConnection(
    @SerializedName("UID")
    val UID: String,

    @SerializedName("setupState")
    val setupState: SetupState,

    @SerializedName("access")
    val access: Access? = null,

    @SerializedName("authentication")
    val authentication: ProviderParameterAuthentication? = null,

    @SerializedName("accessPointName")
    val accessPointName: String? = null,

    @SerializedName("isFlatRate")
    val isFlatRate: Boolean? = null,

    @SerializedName("forcedDisconnectionEnabled")
    val forcedDisconnectionEnabled: Boolean? = null,

    @SerializedName("forcedDisconnectionHour")
    val forcedDisconnectionHour: ForcedDisconnectionHour? = null,

    @SerializedName("friendlyName")
    val friendlyName: String? = null,

    @SerializedName("speedUpstream")
    val speedUpstream: Int? = null,

    @SerializedName("speedDownstream")
    val speedDownstream: Int? = null,

    @SerializedName("upstreamWifi")
    val upstreamWifi: ProviderParameterUpstreamWifi? = null,

    @SerializedName("vlanId")
    val vlanId: Int? = null,

    @SerializedName("autoVlanPriority")
    val autoVlanPriority: Boolean? = null,

    @SerializedName("vlanPriority")
    val vlanPriority: Int? = null,

    @SerializedName("cellPhoneNumber")
    val cellPhoneNumber: String? = null,

    @SerializedName("areaCode")
    val areaCode: String? = null,

    @SerializedName("status")
    val status: ProviderStatus? = null,

    @SerializedName("failureReason")
    val failureReason: Int? = null,

    @SerializedName("tariffUid")
    val tariffUid: String? = null,

    @SerializedName("detectedTariffUid")
    val detectedTariffUid: String? = null,

    @SerializedName("triggerStart")
    val triggerStart: Boolean? = null,

    @SerializedName("triggerConnectivityCheck")
    val triggerConnectivityCheck: Boolean? = null,

    @SerializedName("fiberModemId")
    val fiberModemId: String? = null,

    @SerializedName("multiWanMode")
    val multiWanMode: MultiWanMode? = null,

    @SerializedName("cmMacAddress")
    val cmMacAddress: String? = null,

    @SerializedName("mtaMacAddress")
    val mtaMacAddress: String? = null,

    @SerializedName("serialNumber")
    val serialNumber: String? = null,

    @SerializedName("accessTypes")
    val accessTypes: List<InternetConnectionAccessTypes>? = null
) : Serializable {

    // Equality is by value over all 29 properties. Two connections with the same UID but any other
    // difference are not equal, and accessTypes compares as an ordered list.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternetConnection) return false

        if (UID != other.UID) return false
        if (setupState != other.setupState) return false
        if (access != other.access) return false
        if (authentication != other.authentication) return false
        if (accessPointName != other.accessPointName) return false
        if (isFlatRate != other.isFlatRate) return false
        if (forcedDisconnectionEnabled != other.forcedDisconnectionEnabled) return false
        if (forcedDisconnectionHour != other.forcedDisconnectionHour) return false
        if (friendlyName != other.friendlyName) return false
        if (speedUpstream != other.speedUpstream) return false
        if (speedDownstream != other.speedDownstream) return false
        if (upstreamWifi != other.upstreamWifi) return false
        if (vlanId != other.vlanId) return false
        if (autoVlanPriority != other.autoVlanPriority) return false
        if (vlanPriority != other.vlanPriority) return false
        if (cellPhoneNumber != other.cellPhoneNumber) return false
        if (areaCode != other.areaCode) return false
        if (status != other.status) return false
        if (failureReason != other.failureReason) return false
        if (tariffUid != other.tariffUid) return false
        if (detectedTariffUid != other.detectedTariffUid) return false
        if (triggerStart != other.triggerStart) return false
        if (triggerConnectivityCheck != other.triggerConnectivityCheck) return false
        if (fiberModemId != other.fiberModemId) return false
        if (multiWanMode != other.multiWanMode) return false
        if (cmMacAddress != other.cmMacAddress) return false
        if (mtaMacAddress != other.mtaMacAddress) return false
        if (serialNumber != other.serialNumber) return false
        if (accessTypes != other.accessTypes) return false

        return true
    }

    override fun hashCode(): Int {
        // UID and setupState are the only parameters without defaults, so Kotlin generates no
        // no-argument constructor. Unless an instance creator is registered, Gson then builds the
        // object without running this constructor. In that case the defaults are not applied, and
        // a missing "UID" key leaves this non-null property null, so this call throws.
        var result = UID.hashCode()
        // Worked example: if UID hashes to 1, setupState to 2 and every nullable property is null,
        // result is 31 * 1 + 2 = 33 here. Each later line multiplies by 31 and adds 0, and
        // overflow wraps silently.
        result = 31 * result + setupState.hashCode()
        result = 31 * result + (access?.hashCode() ?: 0)
        result = 31 * result + (authentication?.hashCode() ?: 0)
        result = 31 * result + (accessPointName?.hashCode() ?: 0)
        // Boolean hashes are 1231 for true and 1237 for false, so a null flag (0) differs from
        // both.
        result = 31 * result + (isFlatRate?.hashCode() ?: 0)
        result = 31 * result + (forcedDisconnectionEnabled?.hashCode() ?: 0)
        result = 31 * result + (forcedDisconnectionHour?.hashCode() ?: 0)
        result = 31 * result + (friendlyName?.hashCode() ?: 0)
        // An Int is its own hash, so the value is used directly. A null speed and a speed of 0
        // contribute the same 0 here, while equals still tells them apart.
        result = 31 * result + (speedUpstream ?: 0)
        result = 31 * result + (speedDownstream ?: 0)
        result = 31 * result + (upstreamWifi?.hashCode() ?: 0)
        result = 31 * result + (vlanId ?: 0)
        result = 31 * result + (autoVlanPriority?.hashCode() ?: 0)
        result = 31 * result + (vlanPriority ?: 0)
        result = 31 * result + (cellPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (failureReason ?: 0)
        result = 31 * result + (tariffUid?.hashCode() ?: 0)
        result = 31 * result + (detectedTariffUid?.hashCode() ?: 0)
        result = 31 * result + (triggerStart?.hashCode() ?: 0)
        result = 31 * result + (triggerConnectivityCheck?.hashCode() ?: 0)
        result = 31 * result + (fiberModemId?.hashCode() ?: 0)
        result = 31 * result + (multiWanMode?.hashCode() ?: 0)
        result = 31 * result + (cmMacAddress?.hashCode() ?: 0)
        result = 31 * result + (mtaMacAddress?.hashCode() ?: 0)
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + (accessTypes?.hashCode() ?: 0)
        return result
    }

    // The output contains every property, including cellPhoneNumber, both MAC addresses and
    // serialNumber, so logging this string writes all of them.
    override fun toString(): String {
        return "InternetConnection(UID=$UID, setupState=$setupState, access=$access, authentication=$authentication, accessPointName=$accessPointName, isFlatRate=$isFlatRate, forcedDisconnectionEnabled=$forcedDisconnectionEnabled, forcedDisconnectionHour=$forcedDisconnectionHour, friendlyName=$friendlyName, speedUpstream=$speedUpstream, speedDownstream=$speedDownstream, upstreamWifi=$upstreamWifi, vlanId=$vlanId, autoVlanPriority=$autoVlanPriority, vlanPriority=$vlanPriority, cellPhoneNumber=$cellPhoneNumber, areaCode=$areaCode, status=$status, failureReason=$failureReason, tariffUid=$tariffUid, detectedTariffUid=$detectedTariffUid, triggerStart=$triggerStart, triggerConnectivityCheck=$triggerConnectivityCheck, fiberModemId=$fiberModemId, multiWanMode=$multiWanMode, cmMacAddress=$cmMacAddress, mtaMacAddress=$mtaMacAddress, serialNumber=$serialNumber, accessTypes=$accessTypes)"
    }
}
