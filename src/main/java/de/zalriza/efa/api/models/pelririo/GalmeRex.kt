/*
 * Holds one record that Gson reads from or writes to JSON, binding each property to the key in its
 * SerializedName annotation. It is also Serializable, so an instance can go through Java object
 * serialization.
 */
package de.zalriza.efa.api.models.pelririo

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Only UID and setupState must be given when it is built in Kotlin, and the other sixteen
 * properties default to null. As a data class, its equals and hashCode compare all eighteen
 * properties. Java serialization also needs each non-null nested value, such as Access or
 * MultiWanMode, to be serializable itself, or writing throws NotSerializableException.
 */
data class GalmeRex (
    @SerializedName ("UID")
    val UID: String,

    @SerializedName ("setupState")
    val setupState: SetupState,

    @SerializedName ("status")
    val status: ProviderStatus? = null,

    @SerializedName ("failureReason")
    val failureReason: Int? = null,

    @SerializedName ("tariffUid")
    val tariffUid: String? = null,

    @SerializedName ("triggerConnectivityCheck")
    val triggerConnectivityCheck: Boolean? = null,

    @SerializedName ("access")
    val access: Access? = null,

    @SerializedName ("authentication")
    val authentication: ProviderParameterAuthentication? = null,

    @SerializedName ("accessPointName")
    val accessPointName: String? = null,

    @SerializedName ("isFlatRate")
    val isFlatRate: Boolean? = null,

    @SerializedName ("multiWanMode")
    val multiWanMode: MultiWanMode? = null,

    @SerializedName ("friendlyName")
    val friendlyName: String? = null,

    @SerializedName ("speedUpstream")
    val speedUpstream: Int? = null,

    @SerializedName ("speedDownstream")
    val speedDownstream: Int? = null,

    @SerializedName ("upstreamWifi")
    val upstreamWifi: ProviderParameterUpstreamWifi? = null,

    @SerializedName ("vlanId")
    val vlanId: Int? = null,

    @SerializedName ("vlanPriority")
    val vlanPriority: Int? = null,

    @SerializedName ("areaCode")
    val areaCode: String? = null
): Serializable
