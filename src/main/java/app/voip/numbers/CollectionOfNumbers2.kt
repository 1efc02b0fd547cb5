/*
 * Models one phone account: fourteen optional settings, including nested credentials, call-routing
 * info and a list of number items, exposed through the PhoneAccount interface. name, numbers and
 * view are overridden straight from the constructor; the other interface properties are getters
 * over differently named private fields. equals, hashCode and toString each walk all fourteen
 * fields and hand the nested values to their own methods, so AuthCredentials,
 * CollectionOfNumbersDdi2 and NumberItem2 decide how those parts compare, hash and print.
 */
package app.voip.numbers

import app.telephony.model.LineType
import app.telephony.model.PhoneAccount
import app.voip.numbers.SipNumberFormat as SipNumberFormat2
import app.voip.numbers.SipOptions as SipOptions2
import app.voip.numbers.SipView as SipView2

class CollectionOfNumbers2 (private val uID: String? = null,
                       private val connectionType: LineType? = null,
                       private val isSingleNumber: Boolean? = null,
                       private val providerId: String? = null,
                       override val name: String? = null,
                       private val startRegistration: Boolean? = null,
                       private val readOnly: Boolean? = null,
                       private val authentication: AuthCredentials? = null,
                       override val numbers: List<NumberItem2?>? = null,
                       private val ddi: CollectionOfNumbersDdi2? = null,
                       private val options: SipOptions2? = null,
                       private val numberFormat: SipNumberFormat2? = null,
                       override val view: SipView2? = null,
                       private val isProviderUsedForInternetAccess: Boolean? = null) :
    PhoneAccount {

    /**
     * Getter pairings from here on: callInfo reads ddi, sipUsername reads uID, lineType reads
     * connectionType, isActive reads readOnly, credentials reads authentication, telephonyConfig
     * reads options, isRegistered reads startRegistration, isDefault reads
     * isProviderUsedForInternetAccess, isOutbound reads isSingleNumber, dialingConfig reads
     * numberFormat and displayNumber reads providerId.
     */
    override val callInfo: CollectionOfNumbersDdi2?
        get() = ddi

    override val sipUsername: String?
        get() = uID

    override val lineType: LineType?
        get() = connectionType

    override val isActive: Boolean?
        get() = readOnly

    override val credentials: AuthCredentials?
        get() = authentication

    override val telephonyConfig: SipOptions2?
        get() = options

    override val isRegistered: Boolean?
        get() = startRegistration

    override val isDefault: Boolean?
        get() = isProviderUsedForInternetAccess

    override val isOutbound: Boolean?
        get() = isSingleNumber

    override val dialingConfig: SipNumberFormat2?
        get() = numberFormat

    override val displayNumber: String?
        get() = providerId

    /**
     * Two accounts are equal only when all fourteen fields match. numbers compares as a List, so
     * element order matters and each element goes through NumberItem2.equals. authentication goes
     * through AuthCredentials.equals, password included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionOfNumbers2) return false

        if (uID != other.uID) return false
        if (connectionType != other.connectionType) return false
        if (isSingleNumber != other.isSingleNumber) return false
        if (providerId != other.providerId) return false
        if (name != other.name) return false
        if (startRegistration != other.startRegistration) return false
        if (readOnly != other.readOnly) return false
        if (authentication != other.authentication) return false
        if (numbers != other.numbers) return false
        if (ddi != other.ddi) return false
        if (options != other.options) return false
        if (numberFormat != other.numberFormat) return false
        if (view != other.view) return false
        if (isProviderUsedForInternetAccess != other.isProviderUsedForInternetAccess) return false

        return true
    }

    /**
     * Uses the same fields in the same order as equals, so equal accounts hash alike. A Boolean
     * true contributes 1231, so an account whose only set field is isProviderUsedForInternetAccess
     * = true hashes to 1231.
     */
    override fun hashCode(): Int {
        var result = uID?.hashCode() ?: 0
        result = 31 * result + (connectionType?.hashCode() ?: 0)
        result = 31 * result + (isSingleNumber?.hashCode() ?: 0)
        result = 31 * result + (providerId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (startRegistration?.hashCode() ?: 0)
        result = 31 * result + (readOnly?.hashCode() ?: 0)
        result = 31 * result + (authentication?.hashCode() ?: 0)
        result = 31 * result + (numbers?.hashCode() ?: 0)
        result = 31 * result + (ddi?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + (numberFormat?.hashCode() ?: 0)
        result = 31 * result + (view?.hashCode() ?: 0)
        result = 31 * result + (isProviderUsedForInternetAccess?.hashCode() ?: 0)
        return result
    }


    /**
     * authentication is embedded through AuthCredentials.toString, which masks three of its fields
     * and puts each value on a new line, so this output spans several lines whenever
     * authentication is set.
     */
    override fun toString(): String {
        return "CollectionOfNumbers(" +
                "uID=$uID, " +
                "connectionType=$connectionType, " +
                "isSingleNumber=$isSingleNumber, " +
                "providerId=$providerId, " +
                "name=$name, " +
                "startRegistration=$startRegistration, " +
                "readOnly=$readOnly, " +
                "authentication=$authentication, " +
                "numbers=$numbers, " +
                "ddi=$ddi, " +
                "options=$options, " +
                "numberFormat=$numberFormat, " +
                "view=$view, " +
                "isProviderUsedForInternetAccess=$isProviderUsedForInternetAccess)"
    }
}
