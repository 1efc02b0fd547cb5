package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Every field defaults to null, so an instance can be built from only the known fields; each
 * nested type must stay Serializable or serializing the whole object fails.
 */
data class CollectionOfNumbers(

    @c_2("UID")
    val UID: String? = null,

    @c_2("connectionType")
    val connectionType: ConnectionType? = null,

    @c_2("isSingleNumber")
    val isSingleNumber: Boolean? = null,

    @c_2("providerId")
    val providerId: String? = null,

    @c_2("name")
    val name: String? = null,

    @c_2("startRegistration")
    val startRegistration: Boolean? = null,

    @c_2("readOnly")
    val readOnly: Boolean? = null,

    @c_2("authentication")
    val authentication: SipAuthentication? = null,

    @c_2("numbers")
    val numbers: List<NumberItem>? = null,

    @c_2("ddi")
    val ddi: CollectionOfNumbersDdi? = null,

    @c_2("options")
    val options: SipOptions? = null,

    @c_2("numberFormat")
    val numberFormat: SipNumberFormat? = null,

    @c_2("view")
    val view: SipView? = null,

    @c_2("isProviderUsedForInternetAccess")
    val isProviderUsedForInternetAccess: Boolean? = null,

    ) : Serializable {
    /**
     * Distinct from Access, which also has its own MOBILE constant.
     */
    enum class ConnectionType {
        @c_2("sip")
        SIP,

        @c_2("pots")
        POTS,

        @c_2("isdn")
        ISDN,

        @c_2("mobile")
        MOBILE,
    }
}
