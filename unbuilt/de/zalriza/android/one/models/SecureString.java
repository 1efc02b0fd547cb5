package de.zalriza.android.one.models;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.exceptions.CorruptedSecureStringException;
import de.zalriza.android.fundamentals.logger.Logger;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class is a wrapper around {@link String} whose value may be marked as corrupted.
 */
public class SecureString implements CharSequence, Comparable<SecureString>, Serializable, Parcelable
{
    /**
     * Starts empty so length(), charAt() and toString() never see null, even on instances made by
     * ofCorrupted().
     */
    private String value = "";

    private boolean isCorrupted = false;

    /**
     * Only set by ofCorrupted(). It is handed to the exception from getValue() and takes part in
     * equals() and hashCode().
     */
    @SuppressWarnings("CanBeFinal")
    private String rawValue = "";

    private SecureString()
    {
    }

    public SecureString(String value)
    {
        this.value = (value == null ? "" : value);
    }

    /**
     * Get a secure string's content.
     *
     * @param secureString secure string to convert to a String
     * @param strict       pass false to get an empty string instead of an exception for a corrupted value.
     * @return a String, never null
     * @throws CorruptedSecureStringException if strict == true and the SecureString is corrupted
     */
    @SuppressWarnings({"BooleanParameter", "WeakerAccess"})
    public static String safeToString(SecureString secureString, boolean strict) throws CorruptedSecureStringException
    {
        // A null secureString yields "" in both modes. Only the strict branch lets
        // CorruptedSecureStringException reach the caller.
        String toString = "";
        if (strict)
        {
            if (secureString != null)
            {
                toString = secureString.getValue();
            }
        }
        else
        {
            try
            {
                if (secureString != null)
                {
                    toString = secureString.getValue();
                }
            }
            catch (CorruptedSecureStringException e)
            {
                Logger.error("SecureString", "CorruptedSecureStringException in safeToString", e);
            }
        }
        return toString;
    }

    /**
     * Create a corrupted SecureString.
     *
     * @param rawValue the value to intitialise the SecureString with
     * @return a corrupted SecureString instance
     */
    public static SecureString ofCorrupted(String rawValue)
    {
        // value stays "", so length(), charAt() and toString() report an empty string here, never
        // rawValue. rawValue falls back to "" when null is passed.
        SecureString secureString = new SecureString();
        secureString.isCorrupted = true;
        if (rawValue != null)
        {
            secureString.rawValue = rawValue;
        }
        return secureString;
    }

    /**
     * Get a secure string's content without throwing an exception.
     * A corrupted value yields an empty string.
     *
     * @param secureString secure string to convert to a String
     * @return a String, never null
     */
    @Deprecated
    public static String safeToStringQuietly(SecureString secureString)
    {
        try
        {
            // The non-strict call already catches corruption itself. This catch only satisfies the
            // declared checked exception.
            return safeToString(secureString, false);
        }
        catch (CorruptedSecureStringException e)
        {
            Logger.error("SecureString", "CorruptedSecureStringException in safeToString", e);
            return "";
        }
    }

    /**
     * If the wrapped data is corrupted, this is true and the data should not be accessed.
     *
     * @return true if the wrapped value is corrupted
     */
    public boolean isCorrupted()
    {
        return isCorrupted;
    }

    @Override
    public int length()
    {
        return value.length();
    }

    @Override
    public char charAt(int index)
    {
        return value.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end)
    {
        return value.subSequence(start, end);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof SecureString))
        {
            return false;
        }

        SecureString that = (SecureString) o;

        // All three fields must match, so two corrupted instances with different raw values are
        // unequal. hashCode() hashes the same fields to stay consistent.
        return value.equals(that.value) && isCorrupted == that.isCorrupted && rawValue.equals(that.rawValue);
    }

    @Override
    @TargetApi(19)
    public int hashCode()
    {
        return Objects.hash(value, isCorrupted, rawValue);
    }

    @Override
    public int compareTo(SecureString another)
    {
        try
        {
            // another must not be null. A corrupted argument is logged and sorts this instance
            // first (-1). Corrupted instances sort after all others and equal to each other.
            if (isCorrupted)
            {
                return another.isCorrupted ? 0 : 1;
            }
            return value != null ? value.compareTo(another.getValue()) : -1;
        }
        catch (CorruptedSecureStringException e)
        {
            Logger.error("SecureString", "CorruptedSecureStringException in compareTo", e);
            return -1;
        }
    }

    /**
     * Retrieve the wrapped string value.
     *
     * @return the wrapped string value.
     * @throws CorruptedSecureStringException if this object was marked corrupted.
     */
    public String getValue() throws CorruptedSecureStringException
    {
        if (isCorrupted())
        {
            throw new CorruptedSecureStringException("SecureString is corrupted and should not be used", rawValue);
        }
        else
        {
            return value;
        }
    }

    @Override
    public String toString()
    {
        // No corruption check here, so a corrupted instance prints "" instead of throwing.
        return value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the read order in SecureString(Parcel).
        dest.writeString(this.value);
        dest.writeByte(this.isCorrupted ? (byte) 1 : (byte) 0);
        dest.writeString(this.rawValue);
    }

    /**
     * Reads in exactly the order writeToParcel() writes.
     */
    protected SecureString(Parcel in)
    {
        this.value = in.readString();
        this.isCorrupted = in.readByte() != 0;
        this.rawValue = in.readString();
    }

    public static final Creator<SecureString> CREATOR = new Creator<SecureString>()
    {
        @Override
        public SecureString createFromParcel(Parcel source)
        {
            return new SecureString(source);
        }

        @Override
        public SecureString[] newArray(int size)
        {
            return new SecureString[size];
        }
    };
}
