/*
 * Holds one box's remote access settings, keyed by mac: port, IPv4 and IPv6 addresses, DDNS and
 * branoLia addresses, and several flags. getAccessibleRemoteIp picks an address from the
 * accessibility flags and bracketIpV6, and hasUsableRemoteIp screens that pick against placeholder
 * values. The copy constructor, equals, hashCode and the Parcel pair each handle the same twelve
 * fields, so a new field must be added in all of them. The Parcel pair also has to keep one fixed
 * order.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.fundamentals.logger.Logger;

import java.util.Objects;

/**
 * Wraps relevant information about remote access of a box. To be stored in database.
 */
public class RemoteAccess extends b_2 implements Parcelable {

    /**
     * Primary key of the stored row (column maca). May be null until set; hashCode then counts it
     * as 0.
     */
    String mac;

    int remotePort;

    boolean branoLiaEnabled;

    boolean remoteAccessEnabled;

    String remoteIp;

    String remoteIpV6;

    String branoLiaAddress;

    boolean ddnsEnabled;

    String ddnsAddress;

    boolean accessibleFromRemote;

    boolean vpnAvailable;

    /**
     * Read only by getAccessibleRemoteIp. When this flag and accessibleFromRemote are both true,
     * the bracketed remoteIpV6 is returned instead of remoteIp.
     */
    boolean accessibleFromRemoteV6Only; // only ip v6 available

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates the array, so its
     * slots stay null.
     */
    public static final Parcelable.Creator<RemoteAccess> CREATOR = new Parcelable.Creator<RemoteAccess>() {
        public RemoteAccess createFromParcel(final Parcel source) {
            return new RemoteAccess(source);
        }

        public RemoteAccess[] newArray(final int size) {
            return new RemoteAccess[size];
        }
    };

    /**
     * Copy constructor that creates a new instance out of an existing one.
     * @param other other {@link RemoteAccess} instance
     */
    public RemoteAccess(final RemoteAccess other) {
        // A null source leaves every field at its Java default (null strings, port 0, flags false)
        // instead of throwing.
        if (other == null) return;
        this.mac = other.mac;
        this.remotePort = other.remotePort;
        this.branoLiaEnabled = other.branoLiaEnabled;
        this.remoteIp = other.remoteIp;
        this.remoteIpV6 = other.remoteIpV6;
        this.remoteAccessEnabled = other.remoteAccessEnabled;
        this.branoLiaAddress = other.branoLiaAddress;
        this.ddnsEnabled = other.ddnsEnabled;
        this.ddnsAddress = other.ddnsAddress;
        this.vpnAvailable = other.vpnAvailable;
        this.accessibleFromRemote = other.accessibleFromRemote;
        this.accessibleFromRemoteV6Only = other.accessibleFromRemoteV6Only;
    }

    /**
     * Bracket IP v6 addresses, if bracket is not already present.
     * @return IPv6 address intended to be used in URLs
     */
    private String bracketIpV6() {
        // When StringUtils.isEmpty accepts remoteIpV6, null comes back, and getAccessibleRemoteIp
        // passes that null on in the IPv6-only case.
        if (StringUtils.isEmpty(remoteIpV6)) {
            return null;
        }

        String bracketedIpV6 = remoteIpV6;
        // Each side is checked on its own, so a half-bracketed value gets completed. fe80::1
        // becomes [fe80::1], [fe80::1 becomes [fe80::1], and [fe80::1] stays as it is.
        if (!bracketedIpV6.startsWith("[")) {
            bracketedIpV6 = "[" + bracketedIpV6;
        }
        if (!bracketedIpV6.endsWith("]")) {
            bracketedIpV6 = bracketedIpV6 + "]";
        }
        return bracketedIpV6;
    }

    public String getDdnsAddress() {
        return ddnsAddress;
    }

    public String getMac() {
        return mac;
    }

    public String getBranoLiaAddress() {
        return branoLiaAddress;
    }

    /**
     * Returns the ip address to be used to communicate with the box if this app instance is allowed to access the box from remote.
     * It is in URL format (IPv6 are put in brackets).
     * If this app instance has no access to the box from remote, a dummy ip v4 is returned. Check before using this method.
     * @return accessible ip address, if supported by protocol in URL format
     */
    public String getAccessibleRemoteIp() {
        if (!isAccessibleFromRemote()) {
            Logger.log("getRemoteIpIfAccessible returned dummy ip - not accessible from remote (ip: "+remoteIp+")");
            return "0.0.0.0";
        }
        // If the box is accessible and IPv6-only, the result is bracketIpV6(); for example,
        // 2001:db8::5 gives [2001:db8::5]. If it is accessible otherwise, remoteIp comes back
        // unchanged and may itself be null.
        return isAccessibleFromRemoteV6Only() ? bracketIpV6() : remoteIp;
    }

    /**
     * Get possibly not reachable remote ip address.
     * @return remote ip address
     */
    public String getRemoteIp() {
        return remoteIp;
    }

    public String getRemoteIpV6() {
        return remoteIpV6;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public boolean hasUsableRemoteIp() {
        // Goes through getAccessibleRemoteIp, so it returns false whenever accessibleFromRemote is
        // false, because the pick is then 0.0.0.0. It also returns false when the pick is empty
        // per StringUtils.isEmpty or is the literal ::.
        String ip = getAccessibleRemoteIp();
        return !StringUtils.isEmpty(ip)
            && !ip.equals("0.0.0.0") && !ip.equals("::"); // dummy ip addresses
    }

    public boolean isAccessibleFromRemote() {
        return accessibleFromRemote;
    }

    public boolean isAccessibleFromRemoteV6Only() {
        return accessibleFromRemoteV6Only;
    }

    public boolean isDdnsEnabled() {
        return ddnsEnabled;
    }

    public boolean isBranoLiaEnabled() {
        return branoLiaEnabled;
    }

    public boolean isRemoteAccessEnabled() {
        return remoteAccessEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoteAccess that = (RemoteAccess) o;
        // Compares all twelve fields, using Objects.equals for the strings so that null equals
        // null.
        return remotePort == that.remotePort &&
            branoLiaEnabled == that.branoLiaEnabled &&
            ddnsEnabled == that.ddnsEnabled &&
            accessibleFromRemote == that.accessibleFromRemote &&
            vpnAvailable == that.vpnAvailable &&
            accessibleFromRemoteV6Only == that.accessibleFromRemoteV6Only &&
            remoteAccessEnabled == that.remoteAccessEnabled &&
            Objects.equals(mac, that.mac) &&
            Objects.equals(remoteIp, that.remoteIp) &&
            Objects.equals(remoteIpV6, that.remoteIpV6) &&
            Objects.equals(branoLiaAddress, that.branoLiaAddress) &&
            Objects.equals(ddnsAddress, that.ddnsAddress);
    }

    public boolean isVpnAvailable() {
        return vpnAvailable;
    }

    public void setDdnsAddress(String ddnsAddress) {
        this.ddnsAddress = ddnsAddress;
    }

    public void setDdnsEnabled(boolean ddnsEnabled) {
        this.ddnsEnabled = ddnsEnabled;
    }

    @Override
    public int hashCode() {
        // Strings, mac included, count as 0 when null.
        int result = mac != null ? mac.hashCode() : 0;
        // Each further field is folded in as 31*result plus its value, with booleans as 1 or 0, in
        // a fixed order. The fields are the same set that equals compares, so equal objects hash
        // alike.
        result = 31 * result + remotePort;
        result = 31 * result + (branoLiaEnabled ? 1 : 0);
        result = 31 * result + (remoteAccessEnabled ? 1 : 0);
        result = 31 * result + (remoteIp != null ? remoteIp.hashCode() : 0);
        result = 31 * result + (remoteIpV6 != null ? remoteIpV6.hashCode() : 0);
        result = 31 * result + (branoLiaAddress != null ? branoLiaAddress.hashCode() : 0);
        result = 31 * result + (ddnsEnabled ? 1 : 0);
        result = 31 * result + (ddnsAddress != null ? ddnsAddress.hashCode() : 0);
        result = 31 * result + (accessibleFromRemote ? 1 : 0);
        result = 31 * result + (vpnAvailable ? 1 : 0);
        result = 31 * result + (accessibleFromRemoteV6Only ? 1 : 0);
        return result;
    }

    public void setAccessibleFromRemote(boolean accessibleFromRemote) {
        this.accessibleFromRemote = accessibleFromRemote;
    }

    public void setAccessibleFromRemoteV6Only(boolean accessibleFromRemoteV6Only) {
        this.accessibleFromRemoteV6Only = accessibleFromRemoteV6Only;
    }

    public void setVpnAvailable(boolean vpnAvailable) {
        this.vpnAvailable = vpnAvailable;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBranoLiaAddress(String branoLiaAddress) {
        this.branoLiaAddress = branoLiaAddress;
    }

    public void setBranoLiaEnabled(boolean branoLiaEnabled) {
        this.branoLiaEnabled = branoLiaEnabled;
    }

    public void setRemoteAccessEnabled(boolean remoteAccessEnabled) {
        this.remoteAccessEnabled = remoteAccessEnabled;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setRemoteIpV6(String remoteIpV6) {
        this.remoteIpV6 = remoteIpV6;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    @Override
    public String toString() {
        return "RemoteAccess{" +
                "maca='" + mac + '\'' +
                ", mRemotePort=" + remotePort +
                ", mIsBranoLiaEnabled=" + branoLiaEnabled +
                ", isRemoteAccessEnabled=" + remoteAccessEnabled +
                ", mRemoteIp='" + remoteIp + '\'' +
                ", mRemoteIpV6='" + remoteIpV6 + '\'' +
                ", mBranoLiaAddress='" + branoLiaAddress + '\'' +
                ", mIsDynDNSEnabled=" + ddnsEnabled +
                ", mDynDNSAddress='" + ddnsAddress + '\'' +
                ", mIsAccessibleFromRemote=" + accessibleFromRemote +
                ", mIsVPNAvailable=" + vpnAvailable +
                ", mIsAccessibleFromRemoteV6Only=" + accessibleFromRemoteV6Only +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must match the read order in the
        // Parcel constructor exactly. Booleans go out as one byte, 1 or 0. This order differs from
        // the table's column order: remoteAccessEnabled is fourth here but last in the table.
        dest.writeString(this.mac);
        dest.writeInt(this.remotePort);
        dest.writeByte(this.branoLiaEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.remoteAccessEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.remoteIp);
        dest.writeString(this.remoteIpV6);
        dest.writeString(this.branoLiaAddress);
        dest.writeByte(this.ddnsEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.ddnsAddress);
        dest.writeByte(this.accessibleFromRemote ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vpnAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.accessibleFromRemoteV6Only ? (byte) 1 : (byte) 0);
    }
    /**
     * Leaves all fields at their Java defaults. RemoteAccess_Table.w returns instances made by
     * this constructor.
     */
    public RemoteAccess() {

    }

    protected RemoteAccess(Parcel in) {
        // Reads in the same order writeToParcel writes, and any nonzero byte counts as true.
        this.mac = in.readString();
        this.remotePort = in.readInt();
        this.branoLiaEnabled = in.readByte() != 0;
        this.remoteAccessEnabled = in.readByte() != 0;
        this.remoteIp = in.readString();
        this.remoteIpV6 = in.readString();
        this.branoLiaAddress = in.readString();
        this.ddnsEnabled = in.readByte() != 0;
        this.ddnsAddress = in.readString();
        this.accessibleFromRemote = in.readByte() != 0;
        this.vpnAvailable = in.readByte() != 0;
        this.accessibleFromRemoteV6Only = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }
}
