/*
 * Gson-mapped, serializable description of one group of phone numbers: its connection type,
 * provider, authentication, number list, DDI scheme, options, format and view.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property defaults to null, so callers can pass just the fields they need as named
 * arguments, and any key absent from the JSON stays null.
 */
data class CollectionOfNumbers(

    @SerializedName("UID")
    val UID: String? = null,

    @SerializedName("connectionType")
    val connectionType: ConnectionType? = null,

    @SerializedName("isSingleNumber")
    val isSingleNumber: Boolean? = null,

    @SerializedName("providerId")
    val providerId: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("startRegistration")
    val startRegistration: Boolean? = null,

    @SerializedName("readOnly")
    val readOnly: Boolean? = null,

    @SerializedName("authentication")
    val authentication: SipAuthentication? = null,

    @SerializedName("numbers")
    val numbers: List<NumberItem>? = null,

    @SerializedName("ddi")
    val ddi: CollectionOfNumbersDdi? = null,

    @SerializedName("options")
    val options: SipOptions? = null,

    @SerializedName("numberFormat")
    val numberFormat: SipNumberFormat? = null,

    @SerializedName("view")
    val view: SipView? = null,

    @SerializedName("isProviderUsedForInternetAccess")
    val isProviderUsedForInternetAccess: Boolean? = null,

    ) : Serializable {
    /**
     * Gson reads the lowercase strings below into these constants, and any other string yields
     * null.
     */
    enum class ConnectionType {
        @SerializedName("sip")
        SIP,

        @SerializedName("pots")
        POTS,

        @SerializedName("isdn")
        ISDN,

        /**
         * Shares the JSON name "mobile" with Access.MOBILE, but it is a separate type, so the two
         * values never compare equal.
         */
        @SerializedName("mobile")
        MOBILE,
    }
}
