/*
 * Holds the FTP and SMB storage settings of one device, keyed by a mac address. An instance is
 * built from an FtpInfo, from a Parcel, or empty and filled through setters, and it is written
 * back to a Parcel in a fixed order.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

import de.zalriza.android.one.utils.MacAddressFormatter;
import de.zalriza.efa.api.models.storage.FtpInfo;

public class StorageInfo extends b_2 implements Parcelable
{
    @Override
    public String toString()
    {
        // Labels differ from field names, for example maca for macAddress, and the superclass
        // string follows the closing brace.
        return "StorageInfo{" +
                "maca='" + macAddress + '\'' +
                ", ftpEnable=" + ftpEnable +
                ", ftpStatus='" + ftpStatus + '\'' +
                ", smbEnable=" + smbEnable +
                ", ftpWANEnable=" + ftpWanEnable +
                ", ftpWANSSLOnly=" + ftpWanSslOnly +
                ", ftpWANPort=" + ftpWanPort +
                '}' + " " + super.toString();
    }

    public String macAddress;

    public boolean ftpEnable;

    public String ftpStatus;

    public boolean smbEnable;

    /**
     * These defaults apply only to the no-arg constructor; the other two constructors overwrite
     * all three fields from their source.
     */
    public boolean ftpWanEnable = true;

    public boolean ftpWanSslOnly = false;

    /**
     * Stays 0 until set from an FtpInfo or a parcel, since no setter here changes it.
     */
    public int ftpWanPort = 0;

    public StorageInfo()
    {
    }

    public boolean isFtpEnable()
    {
        return ftpEnable;
    }

    public boolean isFtpWanEnable()
    {
        return ftpWanEnable;
    }

    public int getFtpWanPort()
    {
        return ftpWanPort;
    }

    /**
     * Only this setter normalizes through MacAddressFormatter; both other constructors store the
     * mac as given.
     */
    public void setMacAddress(String macAddress)
    {
        this.macAddress = MacAddressFormatter.format(macAddress);
    }

    public void setFtpEnable(boolean ftpEnable)
    {
        this.ftpEnable = ftpEnable;
    }

    public void setFtpWanEnable(boolean ftpWanEnable)
    {
        this.ftpWanEnable = ftpWanEnable;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Booleans are written as ints 1 or 0, and the order must match StorageInfo(Parcel), which
        // reads the same seven values back.
        dest.writeString(this.macAddress);
        dest.writeInt(this.ftpEnable ? 1 : 0);
        dest.writeString(this.ftpStatus);
        dest.writeInt(this.smbEnable ? 1 : 0);
        dest.writeInt(this.ftpWanEnable ? 1 : 0);
        dest.writeInt(this.ftpWanSslOnly ? 1 : 0);
        dest.writeInt(this.ftpWanPort);

    }

    public StorageInfo(String macAddress, FtpInfo info)
    {
        this.macAddress = macAddress;
        // info must be non-null, since every field is read from it right away.
        this.ftpEnable = info.isFtpEnabled();
        this.ftpStatus = info.getFtpStatus();
        this.smbEnable = info.isSmbEnabled();
        this.ftpWanEnable = info.isFtpWanEnabled();
        this.ftpWanSslOnly = info.isFtpWanSslOnly();
        this.ftpWanPort = info.getFtpWanPort();
    }

    public StorageInfo(Parcel in)
    {
        this.macAddress = in.readString();
        // Any nonzero int reads back as true.
        this.ftpEnable = in.readInt() != 0;
        this.ftpStatus = in.readString();
        this.smbEnable = in.readInt() != 0;
        this.ftpWanEnable = in.readInt() != 0;
        this.ftpWanSslOnly = in.readInt() != 0;
        this.ftpWanPort = in.readInt();
    }

    public static final Parcelable.Creator<StorageInfo> CREATOR = new Parcelable.Creator<StorageInfo>()
    {
        @Override
        public StorageInfo createFromParcel(Parcel source)
        {
            return new StorageInfo(source);
        }

        @Override
        public StorageInfo[] newArray(int size)
        {
            return new StorageInfo[size];
        }
    };
}
