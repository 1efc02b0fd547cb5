/*
 * Holds one phone number as entered, plus its type code, and parcels them as a string then an int.
 * Equality defers to PhoneNumberUtils.compare, which tolerates formatting differences. The hash
 * uses a digit suffix computed once at construction, so formatting variants of a number hash
 * alike.
 */
package de.zalriza.fundamentals.contact.models

import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils

/**
 * The Model-View of a phone number from a local contact on the phone (from Android's Contacts app).
 */
class PhoneNumber(
    val rawNumber: String,
    val type: Int) : Parcelable {

    private var lastDigits = 0

    /**
     * Strips separators and dial symbols, then parses the last three remaining characters, e.g.
     * "+49 (30) 123-456" becomes "4930123456" and lastDigits becomes 456. Fewer than three
     * characters, or a non-numeric tail such as "12ab", leaves 0.
     */
    init {
        val smallNumber = rawNumber
            .replace(" ", "")
            .replace("-", "")
            .replace("+", "")
            .replace("(", "")
            .replace(")", "")
            .replace("*", "")
            .replace("#", "")

        if (smallNumber.length >= 3) {
            try {
                val numberString = smallNumber.substring(smallNumber.length - 3)
                lastDigits = numberString.toInt()
            } catch (ex: NumberFormatException) {
                // Not numeric: lastDigits stays 0.
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // The exact-class check runs before the cast below, so a null or a value of any other type
        // returns false first.
        if (other == null ||
            other.javaClass != PhoneNumber::class.java) {
            return false
        }

        return (PhoneNumberUtils.compare(this.rawNumber, (other as PhoneNumber).rawNumber))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        // Only the last three digits, so that differently formatted numbers hash alike.
        return lastDigits
    }

    override fun toString(): String {
        return "PhoneNumber(rawNumber=$rawNumber, type=$type)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Strings
            writeString(rawNumber)
            // Integer
            writeInt(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(parcel: Parcel): PhoneNumber {
            return with(parcel) {
                PhoneNumber(
                    rawNumber = readString()!!,
                    type = readInt())
            }
        }

        override fun newArray(size: Int): Array<PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }
}
