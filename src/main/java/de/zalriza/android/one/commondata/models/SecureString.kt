/*
 * Wraps a string together with a corruption flag and the raw text it came from. Callers can read
 * the text through a checked getter that throws when the flag is set, or read it directly. It acts
 * as a CharSequence by handing every call to value and orders instances through compareTo. It
 * crosses process boundaries as a Parcel holding three fields in a fixed order.
 */
package de.zalriza.android.one.commondata.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.exceptions.CorruptedSecureStringException
import java.io.Serializable

// SecureString class allows to mark a String as secure or corrupted.
// A corrupted SecureString should not be used; reading it via valueChecked throws.
class SecureString (
    @JvmField val value: String = "",
    private val isCorrupted: Boolean = false,
    private val rawValue: String = ""

) : CharSequence, Comparable<SecureString?>, Serializable, Parcelable {

    val valueChecked: String
        /**
         * The thrown exception carries rawValue as well as the message; an instance that is not
         * corrupted returns value unchanged.
         */
        @Throws(CorruptedSecureStringException::class)
        get() {
            if (isCorrupted) {
                throw CorruptedSecureStringException("SecureString is corrupted and should not be used", rawValue)
            }
            return value
        }
    /**
     * Lets callers test the flag before reading valueChecked instead of catching the exception.
     */
    fun isCorrupted(): Boolean {
        return isCorrupted
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes value, the flag as 1 or 0, then rawValue; createFromParcel must read them back in
     * this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeInt(if (isCorrupted) 1 else 0)
        dest.writeString(rawValue)
    }

    override fun compareTo(other: SecureString?): Int {
        // A null other gives -1, so every instance sorts before null; for "a" against "b" the
        // result comes from String.compareTo and is negative.
        if (other == null) return -1
        // Corrupted instances sort after all others and equal to each other.
        if (isCorrupted) return if (other.isCorrupted) 0 else 1
        try {
            // A corrupted other is logged and gives -1.
            return value.compareTo(other.valueChecked)
        } catch (e: CorruptedSecureStringException) {
            Logger.instance.error("SecureString", "CorruptedSecureStringException in compareTo", e)
        }
        return -1
    }

    /**
     * length, get, subSequence and toString all read value directly, so they never throw for a
     * corrupted instance.
     */
    override val length: Int
        get() = value.length

    override fun get(index: Int): Char {
        return value[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return value.subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return value
    }

    /**
     * All three fields must match, so two instances with the same value but different rawValue are
     * not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecureString) return false

        if (value != other.value) return false
        if (isCorrupted != other.isCorrupted) return false
        if (rawValue != other.rawValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, using the factor 31, so equal
        // instances get equal hashes.
        var result = value.hashCode()
        result = 31 * result + isCorrupted.hashCode()
        result = 31 * result + rawValue.hashCode()
        return result
    }

    companion object {
        /**
         * Exposed as a static field, which is where Android's Parcelable mechanism looks up the
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SecureString> = ParcelCreator()
    }

    class ParcelCreator :
        Parcelable.Creator<SecureString> {
        override fun createFromParcel(source: Parcel): SecureString {
            // A flag read as 1 becomes true; the !! throws if either string read back is null.
            return SecureString(source.readString()!!, source.readInt() != 0, source.readString()!!)
        }

        override fun newArray(size: Int): Array<SecureString?> {
            return arrayOfNulls(size)
        }
    }
}
