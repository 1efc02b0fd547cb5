package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupportedInternetProviders (

    /* UID of the provider */
    @SerializedName("UID")
    val UID: String,

    @SerializedName("providerName")
    val providerName: String,

    /* Display level of the provider */
    @SerializedName("providerDisplayLevel")
    val providerDisplayLevel: Int,

    @SerializedName("access")
    val access: Access?,

    @SerializedName("authentication")
    val authentication: ProviderParameterAuthentication?,

    @SerializedName("accessPointName")
    val accessPointName: String?,

    /* Is the tariff a flatrate */
    @SerializedName("isFlatRate")
    val isFlatRate: Boolean?,

    /* Whether the forced disconnection feature is enabled */
    @SerializedName("forcedDisconnectionEnabled")
    val forcedDisconnectionEnabled: Boolean?,

    @SerializedName("forcedDisconnectionHour")
    val forcedDisconnectionHour: ForcedDisconnectionHour?,

    /* Friendly name of the provider */
    @SerializedName("friendlyName")
    val friendlyName: String?,

    /* Upstream speed */
    @SerializedName("speedUpstream")
    val speedUpstream: Int?,

    /* Downstream speed */
    @SerializedName("speedDownstream")
    val speedDownstream: Int?,

    @SerializedName("upstreamWifi")
    val upstreamWifi: ProviderParameterUpstreamWifi?,

    /* Vlan id */
    @SerializedName("vlanId")
    val vlanId: Int?,

    /* Will the priority should be set automatically when using Vlan */
    @SerializedName("autoVlanPriority")
    val autoVlanPriority: Boolean?,

    /* priority of for the given Vlan setup */
    @SerializedName("vlanPriority")
    val vlanPriority: Int?,

    @SerializedName("cellPhoneNumber")
    val cellPhoneNumber: String?,

    @SerializedName("areaCode")
    val areaCode: String?,

    @SerializedName("tariffName")
    val tariffName: String?,

    @SerializedName("tariffDescription")
    val tariffDescription: String?,

    /* UID of the InternetConnection */
    @SerializedName("internetConnectionUid")
    val internetConnectionUid: String?,

    /* Whether it's possible to trigger the connectivity check */
    @SerializedName("possibilityToTriggerConnectivityCheck")
    val possibilityToTriggerConnectivityCheck: Boolean?,

    /* All possible accesses for this provider */
    @SerializedName("possibleAccesses")
    val possibleAccesses: List<Access>?,

    /* If the box needs a reboot after this provider has been activated */
    @SerializedName("isRebootNeeded")
    val isRebootNeeded: Boolean?,

    /* Maximum ATA speed */
    @SerializedName("maximumAtaSpeed")
    val maximumAtaSpeed: Int?,

    /* Maximum fiber speed */
    @SerializedName("maximumFiberSpeed")
    val maximumFiberSpeed: Int?,

    /* If the provider is an ipclient provider */
    @SerializedName("isIpClient")
    val isIpClient: Boolean?

) : Serializable
