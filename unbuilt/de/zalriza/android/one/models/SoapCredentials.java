/*
 * Holds the host, port, login, rights flags and optional remote access entry for one device,
 * identified by the inherited macAddress. Host and port lookups choose between the local values,
 * the remote access entry and fixed fallbacks, partly depending on whether ManagedDeviceSupport
 * accepts the mac. Username and password are kept as SecureString and handed out as plain strings.
 * The same state is parcelled in a fixed order, and SoapCredentials_Table in the same package
 * reads and writes these package-private fields directly.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.device.managed.ManagedDeviceSupport;
import de.zalriza.android.one.utils.AccessResolver;

public class SoapCredentials extends BaseMacAModel implements Parcelable
{
    public SoapCredentials()
    {
        super();
        // home automation, NAS and internet rights default to granted
        userHasHomeAutoRight = true;
        userHasNasRight = true;
        userHasInternetRight = true;
    }

    /**
     * Package-private so SoapCredentials_Table can copy it to and from the host column without
     * accessors.
     */
    String host;

    SecureString username;

    SecureString password;

    boolean isAnonymousLogin;

    /**
     * Persisted in the port column; resolvePort returns it only when remote use is requested but
     * no remote port applies.
     */
    int localPort;

    boolean userHasRemoteAccess;

    boolean userHasHomeAutoRight;

    boolean userHasNasRight;

    boolean userHasAppRight;

    boolean userHasPhoneRight;

    /**
     * There is no getter here; only toString, writeToParcel and SoapCredentials_Table read it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    boolean userHasInternetRight;

    /**
     * Persisted only as the mac of this entry, in the remoteAccess column that the table schema
     * declares as a foreign key.
     */
    RemoteAccess remoteAccess;

    public String getHost()
    {
        return host;
    }

    /**
     * Remote resolution is used exactly when ManagedDeviceSupport accepts this mac, so an
     * unsupported device gets the stored host.
     */
    public String getEffectiveHost()
    {
        return resolveHost(ManagedDeviceSupport.instance.isSupported(macAddress));
    }

    public String resolveHost(boolean useRemote)
    {
        String result = host;
        if (useRemote && remoteAccess != null)
        {
            String effectiveHost = AccessResolver.getInstance().resolveRemoteIp(remoteAccess, macAddress);
            if (effectiveHost != null)
            {
                result = effectiveHost;
            }
            else if (remoteAccess.accessibleFromRemote)
            {
                result = remoteAccess.getRemoteIp();
            }
            else
            {
                // when remote access is disabled, be sure to return nothing instead of the local host
                result = "0.0.0.0";
            }
        }
        return result;
    }

    public int getLocalPort()
    {
        return localPort;
    }

    public String getUsername()
    {
        // Never null: a null username gives an empty string, and a corrupted one is logged and
        // also gives an empty string.
        return SecureString.safeToStringQuietly(username);
    }

    public String getPassword()
    {
        return SecureString.safeToStringQuietly(password);
    }

    @Deprecated
    public boolean isRemoteAccessEnabled()
    {
        // Checks only managed-device support for the mac; neither remoteAccess nor
        // userHasRemoteAccess is consulted.
        return ManagedDeviceSupport.instance.isSupported(macAddress);
    }

    /**
     * Example with localPort 8080: false gives 49000; true with a supported mac and a remoteAccess
     * entry gives that entry's remote port; true in any other case gives 8080. So localPort is
     * never the result when remote access is not used.
     */
    public int resolvePort(boolean isRemoteAccessUsed)
    {
        int port = localPort;
        if (isRemoteAccessUsed)
        {
            //Only managed devices might have remote access info.
            if (ManagedDeviceSupport.instance.isSupported(macAddress))
            {
                if (remoteAccess != null)
                {
                    port = remoteAccess.getRemotePort();
                }
            }
        }
        else
        {
            port = 49000;
        }
        return port;
    }

    public boolean isAnonymousLogin()
    {
        return isAnonymousLogin;
    }

    public boolean hasRemoteAccessRight()
    {
        return userHasRemoteAccess;
    }

    public boolean hasNasRight()
    {
        return userHasNasRight;
    }

    public RemoteAccess getRemoteAccess()
    {
        return remoteAccess;
    }

    public int getRemotePortOrDefault()
    {
        // A remote port of zero or less counts as unset, so a port of 0 yields 443 just like a
        // missing entry.
        if (remoteAccess != null && remoteAccess.getRemotePort() > 0)
        {
            return remoteAccess.getRemotePort();
        }
        return 443;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setLocalPort(int remotePort)
    {
        this.localPort = remotePort;
    }

    /**
     * A null name becomes an uncorrupted SecureString, because the SecureString constructor
     * replaces null with an empty value.
     */
    public void setUsername(String username)
    {
        this.username = new SecureString(username);
    }

    public void setPassword(String password)
    {
        this.password = new SecureString(password);
    }

    public void setAnonymousLogin(boolean anonymousLogin)
    {
        isAnonymousLogin = anonymousLogin;
    }

    public void setUserHasRemoteAccess(boolean userHasRemoteAccess)
    {
        this.userHasRemoteAccess = userHasRemoteAccess;
    }

    public void setUserHasHomeAutoRight(boolean userHasHomeAutoRight)
    {
        this.userHasHomeAutoRight = userHasHomeAutoRight;
    }

    public void setUserHasNasRight(boolean userHasNasRight)
    {
        this.userHasNasRight = userHasNasRight;
    }

    public void setUserHasAppRight(boolean userHasAppRight)
    {
        this.userHasAppRight = userHasAppRight;
    }

    public void setUserHasPhoneRight(boolean userHasPhoneRight)
    {
        this.userHasPhoneRight = userHasPhoneRight;
    }

    public void setUserHasInternetRight(boolean userHasInternetRight)
    {
        this.userHasInternetRight = userHasInternetRight;
    }

    /**
     * Copies the current macAddress into the passed entry before storing it, so the persisted
     * remoteAccess column matches this device; a later change to macAddress is not carried into an
     * entry already set.
     */
    public void setRemoteAccess(RemoteAccess remoteAccess)
    {
        if (remoteAccess != null)
        {
            remoteAccess.setMac(macAddress);
        }
        this.remoteAccess = remoteAccess;
    }

    @Override
    public String toString()
    {
        // The password is always shown as a fixed placeholder, and the superclass string is
        // appended after the closing brace.
        return "SoapCredentials{" +
                "host='" + host + '\'' +
                ", user='" + username + '\'' +
                ", password='" + "SECRET" + '\'' +
                ", isAnonymousLogin=" + isAnonymousLogin +
                ", localPort=" + localPort +
                ", userHasRemoteAccess=" + userHasRemoteAccess +
                ", userHasHomeAutoRight=" + userHasHomeAutoRight +
                ", userHasNasRight=" + userHasNasRight +
                ", userHasAppRight=" + userHasAppRight +
                ", userHasPhoneRight=" + userHasPhoneRight +
                ", userHasInternetRight=" + userHasInternetRight +
                ", remoteAccess=" + remoteAccess +
                "} " + super.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Write order must match SoapCredentials(Parcel). macAddress is written last. A
     * null username, password or remoteAccess is accepted by writeParcelable and reads back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.host);
        dest.writeParcelable(this.username, flags);
        dest.writeParcelable(this.password, flags);
        dest.writeByte(this.isAnonymousLogin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.localPort);
        dest.writeByte(this.userHasRemoteAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userHasHomeAutoRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userHasNasRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userHasAppRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userHasPhoneRight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userHasInternetRight ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.remoteAccess, flags);
        dest.writeString(this.macAddress);
    }

    /**
     * The no-arg constructor is not run here, but every rights flag is read from the parcel, so
     * its granted defaults have no effect.
     */
    protected SoapCredentials(Parcel in)
    {
        this.host = in.readString();
        // The SecureString class loader lets readParcelable locate the nested SecureString
        // creator.
        this.username = in.readParcelable(SecureString.class.getClassLoader());
        this.password = in.readParcelable(SecureString.class.getClassLoader());
        this.isAnonymousLogin = in.readByte() != 0;
        this.localPort = in.readInt();
        this.userHasRemoteAccess = in.readByte() != 0;
        this.userHasHomeAutoRight = in.readByte() != 0;
        this.userHasNasRight = in.readByte() != 0;
        this.userHasAppRight = in.readByte() != 0;
        this.userHasPhoneRight = in.readByte() != 0;
        this.userHasInternetRight = in.readByte() != 0;
        // The entry is assigned directly, without the mac stamping that setRemoteAccess performs.
        this.remoteAccess = in.readParcelable(RemoteAccess.class.getClassLoader());
        this.macAddress = in.readString();
    }

    public static final Creator<SoapCredentials> CREATOR = new Creator<SoapCredentials>()
    {
        @Override
        public SoapCredentials createFromParcel(Parcel source)
        {
            return new SoapCredentials(source);
        }

        @Override
        public SoapCredentials[] newArray(int size)
        {
            return new SoapCredentials[size];
        }
    };
}
