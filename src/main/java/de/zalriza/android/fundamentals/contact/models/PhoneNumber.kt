/*
 * Models a phone number as its raw text plus an integer type, and parcels them as a string and
 * then an int. Equality uses the companion comparator, which asks the platform's
 * PhoneNumberUtils.compare first. The hash comes only from the last three digits, computed once in
 * init.
 */
package de.zalriza.android.fundamentals.contact.models

import android.telephony.PhoneNumberUtils

class PhoneNumber(private val rawNumber: String, private val type: Int) : android.os.Parcelable {
    private val lastDigits: Int

    /**
     * Strips spaces, dashes, plus signs, parentheses, stars and hashes, then parses the final
     * three characters. For example, "+49 (30) 123-456" becomes "4930123456", which yields 456.
     */
    init {
        var digitsString = rawNumber.replace(" ", "")
                .replace("-", "")
                .replace("+", "")
                .replace("(", "")
                .replace(")", "")
                .replace("*", "")
                .replace("#", "")
        var digits = 0
        // Strings shorter than three characters, or tails that hold other characters such as
        // letters, leave lastDigits at 0.
        if (digitsString.length >= 3) {
            try {
                digits = digitsString
                        .substring(digitsString.length - 3)
                        .toInt()
            } catch (e: NumberFormatException) {
            }

        }
        lastDigits = digits
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // The cast lets the comparator take this instance; the result is true only for another
        // PhoneNumber that the comparator ranks as 0.
        return other is PhoneNumber && (comparator as Comparator<PhoneNumber?>).compare(this, other) == 0
    }

    override fun hashCode(): Int {
        return lastDigits
    }

    override fun toString(): String {
        return "PhoneNumber(rawNumber=$rawNumber, type=$type)"
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        with(dest) {
            writeString(rawNumber)
            writeInt(type)
        }
    }

    companion object PhoneNumberCompanion {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<PhoneNumber> = PhoneNumberCreator()

        /**
         * The same reference ranks 0, and null sorts first. Otherwise, numbers that
         * PhoneNumberUtils.compare matches rank 0, and all other pairs fall back to natural string
         * order of rawNumber.
         */
        private val comparator = Comparator<PhoneNumber> { a, b ->
            when {
                (a === b) -> 0
                (a == null && b != null) -> -1
                (a != null && b == null) -> 1
                else -> when (PhoneNumberUtils.compare(a?.rawNumber, b?.rawNumber)) {
                    true -> 0
                    false -> compareValues(a?.rawNumber, b?.rawNumber)
                }
            }
        }
    }

    class PhoneNumberCreator : android.os.Parcelable.Creator<PhoneNumber> {

        override fun createFromParcel(parcel: android.os.Parcel): PhoneNumber {
            // Reads in the same order that writeToParcel wrote; the !! throws if the stored string
            // is null.
            return PhoneNumber(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<out PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }
}
