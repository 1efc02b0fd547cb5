/*
 * Describes one phone number as a PhoneNumber2, holding eleven optional fields with value equality
 * and a readable dump. Five fields are overridden directly from the constructor; the other six are
 * private and reached through getters under other names.
 */
package app.voip.numbers

import app.telephony.model.PhoneNumber2

class NumberItem2 (private val uID: String? = null,
                       private val displayNumber: String? = null,
                       override val isReadOnly: Boolean? = null,
                       override val prefix: String? = null,
                       private val areaCodeValue: String? = null,
                       override val number: String? = null,
                       private val internalNumber: String? = null,
                       private val suffixValue: String? = null,
                       private val callingPartySelection: String? = null,
                       override val name: String? = null,
                       override val state: PhoneNumber2.RegistrationState? = null) :
    PhoneNumber2 {

    /**
     * Pairings: areaCode reads suffixValue, localNumber reads uID, countryCode reads
     * internalNumber, formatted reads areaCodeValue, suffix reads callingPartySelection and
     * displayLabel reads displayNumber.
     */
    override val areaCode: String? get() = suffixValue

    override val localNumber: String?
        get() = uID
    override val countryCode: String?
        get() = internalNumber
    override val formatted: String?
        get() = areaCodeValue
    override val suffix: String? get() = callingPartySelection

    override val displayLabel: String?
        get() = displayNumber

    /**
     * The areaCode check compares suffixValue through its getter, so each of the eleven fields is
     * compared exactly once.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NumberItem2) return false

        if (uID != other.uID) return false
        if (displayNumber != other.displayNumber) return false
        if (isReadOnly != other.isReadOnly) return false
        if (prefix != other.prefix) return false
        if (areaCode != other.areaCode) return false
        if (number != other.number) return false
        if (internalNumber != other.internalNumber) return false
        if (areaCodeValue != other.areaCodeValue) return false
        if (callingPartySelection != other.callingPartySelection) return false
        if (name != other.name) return false
        if (state != other.state) return false

        return true
    }

    /**
     * Keeps the field order of equals, hashing suffixValue via areaCode, so equal items hash
     * alike; change the two methods together.
     */
    override fun hashCode(): Int {
        var result = uID?.hashCode() ?: 0
        result = 31 * result + (displayNumber?.hashCode() ?: 0)
        result = 31 * result + (isReadOnly?.hashCode() ?: 0)
        result = 31 * result + (prefix?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (internalNumber?.hashCode() ?: 0)
        result = 31 * result + (areaCodeValue?.hashCode() ?: 0)
        result = 31 * result + (callingPartySelection?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    /**
     * Getters in the labels print their backing fields. The areaCode label shows suffixValue, and
     * the suffix label shows callingPartySelection, which then prints again under its own name.
     */
    override fun toString(): String {
        return "NumberItem(" +
                "uID=$uID, " +
                "displayNumber=$displayNumber, " +
                "isReadOnly=$isReadOnly, " +
                "prefix=$prefix, " +
                "areaCode=$areaCode, " +
                "number=$number, " +
                "internalNumber=$internalNumber, " +
                "suffix=$suffix, " +
                "callingPartySelection=$callingPartySelection, " +
                "name=$name, " +
                "state=$state)"
    }
}
