/*
 * VPN connection data stored in a table keyed by the base class's macAddress, with the username
 * and password held as SecureString. The setters and the VpnCredentials_Table adapter fill the
 * fields; toCredentials turns them into the de.zalriza.android.util.vpn form, applying netmask
 * defaults. updateServerAddress syncs the host from a RemoteAccess and reports the outcome as a
 * status code. A parcel carries the eight connection fields but not macAddress.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * Contains the basic data for a VPN connection.
 */
public class VpnCredentials extends BaseMacAModel implements Parcelable {

    /**
     * Delegates to the protected Parcel constructor.
     */
    public static final Creator<VpnCredentials> CREATOR = new Creator<VpnCredentials>() {
        @Override
        public VpnCredentials createFromParcel(Parcel source) {
            return new VpnCredentials(source);
        }

        @Override
        public VpnCredentials[] newArray(int size) {
            return new VpnCredentials[size];
        }
    };

    public VpnCredentials() {
        super();
    }

    /**
     * Create a new de.zalriza.android.util.vpn.VpnCredentials object from this object's data.
     *
     * @param usePfs Boolean to enable PFS
     */
    public de.zalriza.android.util.vpn.VpnCredentials toCredentials(String newServerAddress, boolean usePfs) {
        serverAddress = newServerAddress;
        de.zalriza.android.util.vpn.VpnCredentials credentials = new de.zalriza.android.util.vpn.VpnCredentials();
        credentials.setIp(!"0.0.0.0".equals(netmask) ? ip : "0.0.0.0");
        credentials.setIpSecIdentifier(ipSecIdentifier);
        credentials.setIpSecPreSharedKey(ipSecPreSharedKey);
        credentials.setName(connectionName);
        credentials.setNetmask(StringUtils.isNullOrEmpty(netmask) ? "255.255.255.0" : netmask);
        credentials.setServerAddress(serverAddress);
        credentials.setUser(SecureString.toPlainString(user));
        credentials.setPassword(SecureString.toPlainString(password));
        credentials.setUsePfs(usePfs);
        return credentials;
    }

    public String getIp() {
        return ip;
    }

    public String getIpSecIdentifier() {
        return ipSecIdentifier;
    }

    public String getIpSecPreSharedKey() {
        return ipSecPreSharedKey;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getPassword() {
        return SecureString.toPlainString(password);
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getUser() {
        return SecureString.toPlainString(user);
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setIpSecIdentifier(final String ipSecIdentifier) {
        this.ipSecIdentifier = ipSecIdentifier;
    }

    public void setIpSecPreSharedKey(final String ipSecPreSharedKey) {
        this.ipSecPreSharedKey = ipSecPreSharedKey;
    }

    public void setConnectionName(final String connectionName) {
        this.connectionName = connectionName;
    }

    public void setNetmask(final String netmask) {
        this.netmask = netmask;
    }

    public void setNetmaskToUnspecified() {
        this.netmask = "0.0.0.0";
    }

    /**
     * The same value toCredentials uses when the netmask is empty.
     */
    public void setNetmaskToDefault() {
        this.netmask = "255.255.255.0";
    }

    public void setServerAddress(final String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Wraps each new value in a fresh SecureString, and the getters unwrap it.
     */
    public void setPassword(final String password) {
        this.password = new SecureString(password);
    }

    public void setUser(final String username) {
        this.user = new SecureString(username);
    }

    /**
     * Returns 0 when the address changed, 1 when it was already equal, 2 when the remote address
     * is null and 3 when remoteAccess is null. Only the 0 case writes the field.
     */
    public int updateServerAddress(RemoteAccess remoteAccess) {
        if (remoteAccess != null) {
            if (remoteAccess.getServerAddress() != null) {
                if (!StringUtils.areEqual(this.serverAddress, remoteAccess.getServerAddress())) {
                    Logger.info("VpnCredentials", "ServerAddress updated to '" + remoteAccess.getServerAddress() + "'.");
                    this.serverAddress = remoteAccess.getServerAddress();
                    return 0;
                }
                return 1;
            }
            Logger.warn("VpnCredentials", "ServerAddress not updated to '" + remoteAccess.getServerAddress() + "' - Address is invalid.");
            return 2;
        }
        Logger.warn("VpnCredentials", "ServerAddress not updated - RemoteAccess is null.");
        return 3;
    }

    /**
     * The fields are package-private so VpnCredentials_Table, in the same package, can read and
     * write them directly.
     */
    String serverAddress;

    String ipSecIdentifier;

    String ipSecPreSharedKey;

    String connectionName;    // Set as the VPN Connections name

    SecureString user;

    SecureString password;

    String ip;

    String netmask;

    @Override
    public String toString() {
        // The pre-shared key and password are masked as SECRET; the user value is printed through
        // SecureString's toString.
        return "VpnCredentials{"
                + "ServerAddress='" + serverAddress + '\''
                + ", IpSecId='" + ipSecIdentifier + '\''
                + ", IpSecPreSharedKey='" + "SECRET" + '\''
                + ", Name='" + connectionName + '\''
                + ", XAuthUser='" + user + '\''
                + ", XAuthPassword='" + "SECRET" + '\''
                + ", Ip='" + ip + '\''
                + ", Netmask='" + netmask + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor's read order; the macAddress key is not part of this
        // parcel.
        dest.writeString(this.serverAddress);
        dest.writeString(this.ipSecIdentifier);
        dest.writeString(this.ipSecPreSharedKey);
        dest.writeString(this.connectionName);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.password, flags);
        dest.writeString(this.ip);
        dest.writeString(this.netmask);
    }

    protected VpnCredentials(
            Parcel in) {
        this.serverAddress = in.readString();
        this.ipSecIdentifier = in.readString();
        this.ipSecPreSharedKey = in.readString();
        this.connectionName = in.readString();
        // SecureString is read back with its own class loader, matching the writeParcelable calls.
        this.user = in.readParcelable(SecureString.class.getClassLoader());
        this.password = in.readParcelable(SecureString.class.getClassLoader());
        this.ip = in.readString();
        this.netmask = in.readString();
    }
}
