/*
 * Groups a base phone number, a reception entry, an optional length and a list of extension
 * entries behind the CallInfo interface, with value equality over all four fields.
 */
package app.voip.numbers

import app.telephony.model.CallInfo
import app.telephony.model.NumberEntry
import app.telephony.model.PhoneNumber2

class CollectionOfNumbersDdi2 (private val baseNumber: PhoneNumber2? = null,
                          private val reception: NumberEntry? = null,
                          override val length: Int? = null,
                          private val extensions: List<NumberEntry?>? = null) : CallInfo {

    /**
     * phoneNumber reads baseNumber, numberEntry reads reception and numberEntries reads
     * extensions; length is the constructor value itself.
     */
    override val phoneNumber: PhoneNumber2?
        get() = baseNumber
    override val numberEntry: NumberEntry?
        get() = reception
    override val numberEntries: List<NumberEntry?>?
        get() = extensions

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionOfNumbersDdi2) return false

        if (baseNumber != other.baseNumber) return false
        if (reception != other.reception) return false
        if (length != other.length) return false
        // extensions compares as a List, so the same entries in another order are unequal.
        if (extensions != other.extensions) return false

        return true
    }

    /**
     * Follows equals field by field. With only length = 3 set, the steps go 0, 0, 3, then 31 * 3 =
     * 93.
     */
    override fun hashCode(): Int {
        var result = baseNumber?.hashCode() ?: 0
        result = 31 * result + (reception?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        result = 31 * result + (extensions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CollectionOfNumbersDdi(" +
                "baseNumber=$baseNumber, " +
                "reception=$reception, " +
                "length=$length, " +
                "extensions=$extensions)"
    }
}
