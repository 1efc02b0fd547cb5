/*
 * Describes how a SIP number is formatted, as an immutable value that Gson fills from the JSON
 * keys of the same names. Country and area codes each take one of three enum modes, with an
 * optional label beside each. A suffix and five optional Boolean flags complete it. Every field is
 * nullable and defaults to null, so any subset may arrive.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because all parameters have defaults, Kotlin generates a no-argument constructor. Each key
 * missing from the JSON stays null, so every flag is three-valued: a null flag is neither true nor
 * false and never equals false in equals.
 */
class SipNumberFormat(

    @SerializedName("countryCode")
    val countryCode: CountryCode? = null,

    @SerializedName("labelForCountryCode")
    val labelForCountryCode: String? = null,

    @SerializedName("areaCode")
    val areaCode: AreaCode? = null,

    @SerializedName("labelForAreaCode")
    val labelForAreaCode: String? = null,

    @SerializedName("suffix")
    val suffix: String? = null,

    @SerializedName("useClip")
    val useClip: Boolean? = null,

    @SerializedName("useSpecialNumberRule")
    val useSpecialNumberRule: Boolean? = null,

    @SerializedName("useEmergencyRule")
    val useEmergencyRule: Boolean? = null,

    @SerializedName("useInternationalCode")
    val useInternationalCode: Boolean? = null,

    @SerializedName("useInternationalNumber")
    val useInternationalNumber: Boolean? = null,
) : Serializable {

    @Suppress("EnumEntryName")
    enum class CountryCode {
        @SerializedName("no")
        NO,

        @SerializedName("withoutPrefix")
        WITHOUT_PREFIX,

        @SerializedName("withPrefix")
        WITH_PREFIX
    }

    @Suppress("EnumEntryName")
    enum class AreaCode {
        @SerializedName("no")
        NO,

        @SerializedName("withoutPrefix")
        WITHOUT_PREFIX,

        @SerializedName("withPrefix")
        WITH_PREFIX
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SipNumberFormat) return false

        // Fields are compared in declaration order with ==, and the first mismatch returns false.
        // Two nulls count as equal.
        if (countryCode != other.countryCode) return false
        if (labelForCountryCode != other.labelForCountryCode) return false
        if (areaCode != other.areaCode) return false
        if (labelForAreaCode != other.labelForAreaCode) return false
        if (suffix != other.suffix) return false
        if (useClip != other.useClip) return false
        if (useSpecialNumberRule != other.useSpecialNumberRule) return false
        if (useEmergencyRule != other.useEmergencyRule) return false
        if (useInternationalCode != other.useInternationalCode) return false
        if (useInternationalNumber != other.useInternationalNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls add 0, so only set fields change the result. With useInternationalNumber = true as
        // the only set field, every step up to the last yields 0, and the result is 31 * 0 + 1231
        // = 1231. The enum fields hash by identity, so such values are not stable across runs.
        var result = countryCode?.hashCode() ?: 0
        result = 31 * result + (labelForCountryCode?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (labelForAreaCode?.hashCode() ?: 0)
        result = 31 * result + (suffix?.hashCode() ?: 0)
        result = 31 * result + (useClip?.hashCode() ?: 0)
        result = 31 * result + (useSpecialNumberRule?.hashCode() ?: 0)
        result = 31 * result + (useEmergencyRule?.hashCode() ?: 0)
        result = 31 * result + (useInternationalCode?.hashCode() ?: 0)
        result = 31 * result + (useInternationalNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Output lists every field in declaration order and prints unset fields as null.
        return "SipNumberFormat(countryCode=$countryCode, labelForCountryCode=$labelForCountryCode, " +
                "areaCode=$areaCode, labelForAreaCode=$labelForAreaCode, suffix=$suffix, useClip=$useClip, " +
                "useSpecialNumberRule=$useSpecialNumberRule, useEmergencyRule=$useEmergencyRule, " +
                "useInternationalCode=$useInternationalCode, useInternationalNumber=$useInternationalNumber)"
    }
}
