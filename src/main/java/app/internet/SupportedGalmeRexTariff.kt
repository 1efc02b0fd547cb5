/*
 * Presents a parsed tariff record as a Tariff by exposing selected private fields through
 * interface properties whose names differ from the fields they read. Every getter returns its
 * backing field unchanged, so values and nullability pass straight through, and the
 * field-to-property mapping is the only logic. A hand-written toString replaces the data class
 * default so that the private fields appear under their own names.
 */
package app.internet

import app.tariff.AccessType
import app.tariff.Tariff
import app.tariff.WifiSettings

/**
 * Equality, hashCode and copy come from the data class and compare or copy every constructor
 * field, private ones included.
 */
data class SupportedGalmeRexTariff(
    private val uID: String,
    private val uidHasSuffixNamed: Boolean,
    private val uidHasPrefixOther: Boolean,
    private val internetConnectionUid: String?,
    override val tariffName: String?,
    private val tariffDescription: String?,
    private val isRebootNeeded: Boolean?,
    override val access: AccessType?,
    private val authentication: SupportedGalmeRexAuthentication?,
    private val accessPointName: String?,
    private val possibilityToTriggerConnectivityCheck: Boolean?,
    private val isFlatRate: Boolean?,
    private val forcedDisconnectionEnabled: Boolean?,
    private val forcedDisconnectionHour: Int?,
    private val maximumFiberSpeed: Int?,
    private val maximumAtaSpeed: Int?,
    private val speedUpstream: Int?,
    private val speedDownstream: Int?,
    private val upstreamWifi: WifiConfig?,
    private val isAutoVlanPriority: Boolean?,
    private val vlanId: Int?,
    private val vlanPriority: Int?,
    private val areaCode: String?,
    private val cellPhoneNumber: String?,
    private val isIpClient: Boolean?,
    private val possibleAccesses: List<AccessType>
) : Tariff {
    /**
     * tariffUid, isLegacy and isBundle are non-null because their backing fields are required
     * constructor parameters; most other properties stay nullable.
     */
    override val tariffUid: String
        get() = uID
    override val isLegacy: Boolean
        get() = uidHasSuffixNamed
    override val isBundle: Boolean
        get() = uidHasPrefixOther
    override val description: String?
        get() = internetConnectionUid
    override val productName: String?
        get() = tariffDescription
    /**
     * version reads the upstream speed field, not a version field, so changing this mapping
     * changes what every Tariff caller sees as the version.
     */
    override val version: Int?
        get() = speedUpstream
    override val isFlagged: Boolean?
        get() = forcedDisconnectionEnabled
    override val code: String?
        get() = accessPointName
    override val isAvailable: Boolean?
        get() = isFlatRate
    override val isPromoted: Boolean?
        get() = possibilityToTriggerConnectivityCheck
    override val isRecommended: Boolean?
        get() = isAutoVlanPriority
    override val duration: Int?
        get() = forcedDisconnectionHour
    override val dataLimit: Int?
        get() = maximumAtaSpeed
    /**
     * price, monthlyPrice and setupFee read maximumFiberSpeed, vlanId and vlanPriority
     * respectively, so they hold whatever those fields were built with.
     */
    override val price: Int?
        get() = maximumFiberSpeed
    override val monthlyPrice: Int?
        get() = vlanId
    override val setupFee: Int?
        get() = vlanPriority
    /**
     * The return type is narrowed to SupportedGalmeRexAuthentication, which Kotlin allows only if
     * Tariff declares network with this type or a supertype of it.
     */
    override val network: SupportedGalmeRexAuthentication?
        get() = authentication
    override val rank: Int?
        get() = speedDownstream
    override val accessTypes: List<AccessType>
        get() = possibleAccesses
    /**
     * WifiConfig implements WifiSettings, so the field is returned as is, without conversion.
     */
    override val wifiSettings: WifiSettings?
        get() = upstreamWifi

    /**
     * Lists each constructor field by name, private ones included, and prints every value
     * verbatim.
     */
    override fun toString(): String {
        return "SupportedGalmeRexTariff(uID=$uID, " +
                "uidHasSuffixNamed=$uidHasSuffixNamed, " +
                "uidHasPrefixOther=$uidHasPrefixOther, " +
                "internetConnectionUid=$internetConnectionUid, " +
                "tariffName=$tariffName, " +
                "tariffDescription=$tariffDescription, " +
                "isRebootNeeded=$isRebootNeeded, " +
                "access=$access, " +
                "authentication=$authentication, " +
                "accessPointName=$accessPointName, " +
                "possibilityToTriggerConnectivityCheck=$possibilityToTriggerConnectivityCheck, " +
                "isFlatRate=$isFlatRate, " +
                "forcedDisconnectionEnabled=$forcedDisconnectionEnabled, " +
                "forcedDisconnectionHour=$forcedDisconnectionHour, " +
                "maximumFiberSpeed=$maximumFiberSpeed, " +
                "maximumAtaSpeed=$maximumAtaSpeed, " +
                "speedUpstream=$speedUpstream, " +
                "speedDownstream=$speedDownstream, " +
                "upstreamWifi=$upstreamWifi, " +
                "isAutoVlanPriority=$isAutoVlanPriority, " +
                "vlanId=$vlanId, " +
                "vlanPriority=$vlanPriority, " +
                "areaCode=$areaCode, " +
                "cellPhoneNumber=$cellPhoneNumber, " +
                "isIpClient=$isIpClient, " +
                "possibleAccesses=$possibleAccesses)"
    }
}
