package de.zalriza.efa.api.models.pelririo

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only UID and setupState must be given; every other field defaults to null, so an absent value
 * stays null rather than zero or false. Java serialization fails unless every non-null nested
 * value is Serializable too.
 */
data class GalmeRex (
    @c_2 ("UID")
    val UID: String,

    @c_2 ("setupState")
    val setupState: SetupState,

    @c_2 ("status")
    val status: ProviderStatus? = null,

    @c_2 ("failureReason")
    val failureReason: Int? = null,

    @c_2 ("tariffUid")
    val tariffUid: String? = null,

    @c_2 ("triggerConnectivityCheck")
    val triggerConnectivityCheck: Boolean? = null,

    @c_2 ("access")
    val access: Access? = null,

    @c_2 ("authentication")
    val authentication: ProviderParameterAuthentication? = null,

    @c_2 ("accessPointName")
    val accessPointName: String? = null,

    @c_2 ("isFlatRate")
    val isFlatRate: Boolean? = null,

    @c_2 ("multiWanMode")
    val multiWanMode: MultiWanMode? = null,

    @c_2 ("friendlyName")
    val friendlyName: String? = null,

    @c_2 ("speedUpstream")
    val speedUpstream: Int? = null,

    @c_2 ("speedDownstream")
    val speedDownstream: Int? = null,

    @c_2 ("upstreamWifi")
    val upstreamWifi: ProviderParameterUpstreamWifi? = null,

    @c_2 ("vlanId")
    val vlanId: Int? = null,

    @c_2 ("vlanPriority")
    val vlanPriority: Int? = null,

    @c_2 ("areaCode")
    val areaCode: String? = null
): Serializable
