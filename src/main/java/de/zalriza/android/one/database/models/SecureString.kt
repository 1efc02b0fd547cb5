package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.exceptions.CorruptedSecureStringException
import java.io.Serializable
import java.util.Objects
import kotlin.jvm.JvmStatic as AnnotationMarker

/**
 * Safe String implementation to take care of corrupted Strings.
 * A corrupted instance keeps its raw value and throws when its value is requested.
 */
class SecureString(value: String?) : CharSequence, Comparable<SecureString>, Serializable, Parcelable {

    private var isCorrupted: Boolean = false
    private var rawValue: String? = null
    /**
     * A null input becomes an empty string, so length, get, subSequence and toString never see
     * null.
     */
    private var value: String = value ?: ""

    @Throws(CorruptedSecureStringException::class)
    fun getValue(): String {
        if (isCorrupted) {
            throw CorruptedSecureStringException("SecureString is corrupted and should not be used", rawValue ?: "")
        }
        return value
    }

    fun isCorrupted(): Boolean {
        return isCorrupted
    }

    /**
     * length, get, subSequence and toString read value without the corruption check. A corrupted
     * instance holds the empty string, so they act on "".
     */
    override val length: Int
        get() = value.length

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only value is written; isCorrupted and rawValue are not. A corrupted instance therefore
     * comes back from a parcel as an ordinary empty SecureString.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<SecureString> {
        override fun createFromParcel(parcel: Parcel): SecureString {
            return SecureString(parcel.readString())
        }

        override fun newArray(size: Int): Array<SecureString?> {
            return arrayOfNulls(size)
        }

        /**
         * The result has an empty value. rawValue is set only when the argument is non-null.
         */
        fun createCorrupted(rawValue: String?): SecureString {
            val string = SecureString(null)
            string.isCorrupted = true
            rawValue?.let {
                string.rawValue = it
            }
            return string
        }

        /**
         * Conversion without throwing an exception, returns an empty string on exception and logs an error
         */
        @AnnotationMarker
        fun safeToString(secureString: SecureString?): String {
            return try {
                stringValueOf(secureString, false)
            } catch (e: CorruptedSecureStringException) {
                Logger.error("SecureString", "CorruptedSecureStringException in safeToString", e)
                ""
            }
        }

        @Throws(CorruptedSecureStringException::class)
        fun stringValueOf(secureString: SecureString?, throwException: Boolean): String {
            if (throwException) {
                return secureString?.getValue() ?: ""
            }

            return try {
                secureString?.getValue() ?: ""
            } catch (e: CorruptedSecureStringException) {
                Logger.error("SecureString", "CorruptedSecureStringException in safeToString", e)
                ""
            }
        }
    }

    /**
     * A corrupted and a normal instance with the same value differ by the flag. Two corrupted ones
     * are equal only if they hold the same rawValue.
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
        return Objects.hash(value, isCorrupted, rawValue)
    }

    /**
     * Returns the char at the given index.
     */
    override fun get(index: Int): Char {
        return value[index]
    }

    /**
     * Corrupted instances sort after all others and equal to each other. Otherwise the other
     * side's corruption is caught, giving -1.
     */
    override fun compareTo(other: SecureString): Int {
        if (isCorrupted) {
            return if (other.isCorrupted) 0 else 1
        }
        return try {
            value.compareTo(other.getValue())
        } catch (e: CorruptedSecureStringException) {
            Logger.error("SecureString", "CorruptedSecureStringException in compareTo", e)
            -1
        }
    }

    /**
     * Returns a [CharSequence] that is a subsequence of this character sequence,
     * starting at the specified [startIndex] and ending right before the specified [endIndex].
     *
     * @param startIndex the start index (inclusive).
     * @param endIndex the end index (exclusive).
     */
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return value.subSequence(startIndex, endIndex)
    }

    /**
     * Returns the string representation of the character sequence.
     */
    override fun toString(): String {
        return value
    }
}
