package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.fundamentals.logger.Logger

/**
 * Getters and setters map onto the stored fields under different names, e.g. setPassword and
 * getIpv4Address both use remoteIpV4. equals, hashCode and toString go through the getters.
 */
class RemoteAccess(
    private var maca: String? = null,
    private var remotePort: Int = 0,
    private var isBranoLiaEnabled: Boolean = false,
    private var remoteIpV4: String? = null,
    private var remoteIpV6: String? = null,
    private var branoLiaAddress: String? = null,
    private var isDynDNSEnabled: Boolean = false,
    private var dynDNSAddress: String? = null,
    private var isAccessibleFromRemote: Boolean = false,
    private var isVPNAvailable: Boolean = false,
    private var isAccessibleFromRemoteV6Only: Boolean = false,
    private var isRemoteAccessEnabled: Boolean = false) : BaseModel(), de.zalriza.android.one.commondata.models.RemoteAccess {

    /**
     * Each getter on the source feeds the setter that writes the same field, so all twelve fields
     * are copied. A null source leaves every default in place.
     */
    constructor(remoteAccess: RemoteAccess?): this () {
        if (remoteAccess == null) {
            return
        }
        this.setDdnsHost(remoteAccess.ddnsHost)
        this.setPort(remoteAccess.port)
        this.setAccessEnabled(remoteAccess.isPortForwardingEnabled)
        this.setPassword(remoteAccess.ipv4Address)
        this.setUsername(remoteAccess.ipv6Address)
        this.setDdnsEnabled(remoteAccess.isEnabled)
        this.setIpv6Host(remoteAccess.accessHost)
        this.setVpnEnabled(remoteAccess.isDdnsEnabled)
        this.setDdnsDomain(remoteAccess.branoLiaDomain)
        this.setAutoUpdate(remoteAccess.isTwoFactorEnabled)
        this.setAccessibleFromRemote(remoteAccess.isActive)
        this.setRemoteEnabled(remoteAccess.isConfigured)
    }

    /**
     * Returns null for a missing or empty address. Otherwise brackets are added only where absent:
     * "fe80::1" becomes "[fe80::1]", and "[fe80::1]" is returned unchanged.
     */
    private fun bracketIpV6(): String? {
        val ipv6Address: String? = getIpv6Address()
        if (ipv6Address.isNullOrEmpty()) {
            return null
        }
        var address: String = ipv6Address
        if (!address.startsWith("[")) {
            address = "[$address"
        }
        if (!address.endsWith("]")) {
            address += "]"
        }
        return address
    }

    override fun getIpv6Address(): String? {
        return this.remoteIpV6
    }

    override fun setDdnsDomain(domain: String?) {
        this.dynDNSAddress = domain
    }

    override fun setDdnsEnabled(ddnsEnabled: Boolean) {
        this.isRemoteAccessEnabled = ddnsEnabled
    }

    override fun setPassword(ipV4:  String?) {
        this.remoteIpV4 = ipV4
    }

    override fun isDdnsEnabled(): Boolean {
        return this.isDynDNSEnabled
    }

    override fun setRemoteEnabled(configured: Boolean) {
        this.isAccessibleFromRemoteV6Only = configured
    }

    /**
     * True only when getUsername yields a real address rather than one of its placeholders.
     * Calling it while not accessible also writes the log line from getUsername.
     */
    override fun isDyndnsActive(): Boolean {
        val user: String = username
        return user.isNotEmpty() && user != "0.0.0.0" && user != "::"
    }

    override fun isActive(): Boolean {
        return this.isAccessibleFromRemote
    }

    override fun isPortForwardingEnabled(): Boolean {
        return isBranoLiaEnabled
    }

    override fun isEnabled(): Boolean {
        return this.isRemoteAccessEnabled
    }

    override fun setVpnEnabled(vpnEnabled: Boolean) {
        this.isDynDNSEnabled = vpnEnabled
    }

    override fun setPort(port: Int) {
        this.remotePort = port
    }

    override fun setAccessibleFromRemote(active: Boolean) {
        this.isAccessibleFromRemote = active
    }

    override fun getBranoLiaDomain(): String? {
        return this.dynDNSAddress
    }

    override fun setUsername(ipV6: String?) {
        this.remoteIpV6 = ipV6
    }

    override fun isTwoFactorEnabled(): Boolean {
        return isVPNAvailable
    }

    override fun getPort(): Int {
        return this.remotePort
    }

    override fun isConfigured(): Boolean {
        return this.isAccessibleFromRemoteV6Only
    }

    override fun setIpv6Host(ipV6Host: String?) {
        this.branoLiaAddress = ipV6Host
    }

    override fun setAutoUpdate(autoUpdate: Boolean) {
        this.isVPNAvailable = autoUpdate
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class comparison, so an instance of a subclass never equals a plain
        // RemoteAccess.
        if (other == null || RemoteAccess::class.java != other.javaClass) return false
        val that = other as RemoteAccess
        return (port == that.port
                && isPortForwardingEnabled == that.isPortForwardingEnabled
                && isDdnsEnabled == that.isDdnsEnabled
                && isActive == that.isActive
                && isTwoFactorEnabled == that.isTwoFactorEnabled
                && isConfigured == that.isConfigured
                && isEnabled == that.isEnabled
                && ddnsHost == that.ddnsHost
                && ipv4Address == that.ipv4Address
                && ipv6Address == that.ipv6Address
                && accessHost == that.accessHost
                && branoLiaDomain == that.branoLiaDomain)
    }

    /**
     * Covers the same twelve values as equals, with a boolean counting as 1 or 0 and a null string
     * as 0.
     */
    override fun hashCode(): Int {
        var result = ddnsHost?.hashCode() ?: 0
        result = 31 * result + port
        result = 31 * result + if (isPortForwardingEnabled) 1 else 0
        result = 31 * result + if (isEnabled) 1 else 0
        result = 31 * result + (ipv4Address?.hashCode() ?: 0)
        result = 31 * result + (ipv6Address?.hashCode() ?: 0)
        result = 31 * result + (accessHost?.hashCode() ?: 0)
        result = 31 * result + if (isDdnsEnabled) 1 else 0
        result = 31 * result + (branoLiaDomain?.hashCode() ?: 0)
        result = 31 * result + if (isActive) 1 else 0
        result = 31 * result + if (isTwoFactorEnabled) 1 else 0
        result = 31 * result + if (isConfigured) 1 else 0
        return result
    }

    override fun getIpv4Address(): String? {
        return this.remoteIpV4
    }

    override fun getDdnsHost(): String? {
        return this.maca
    }

    override fun setDdnsHost(id: String?) {
        maca = id
    }

    override fun getUsername(): String {
        if (!isActive) {
            Logger.instance.log("getRemoteIpIfAccessible returned dummy ip - not accessible from remote (ip: " + ipv4Address + ")")
            return "0.0.0.0"
        } else if (isConfigured) {
            return bracketIpV6() ?: "::"
        } else {
            return ipv4Address ?: "0.0.0.0"
        }
    }

    override fun getAccessHost(): String? {
        return branoLiaAddress
    }

    override fun toString(): String {
        return "RemoteAccess{" +
                "maca='" + ddnsHost + "\'" +
                ", remotePort=" + port +
                ", isBranoLiaEnabled=" + isPortForwardingEnabled +
                ", isRemoteAccessEnabled=" + isEnabled +
                ", remoteIp=\'" + ipv4Address + "\'" +
                ", remoteIpV6=\'" + ipv6Address + '\'' +
                ", branoLiaAddress=\'" + accessHost + '\'' +
                ", isDynDNSEnabled=" + isDdnsEnabled +
                ", dynDNSAddress=\'" + branoLiaDomain + '\'' +
                ", isAccessibleFromRemote=" + isActive +
                ", isVPNAvailable=" + isTwoFactorEnabled +
                ", isAccessibleFromRemoteV6Only=" + isConfigured +
                '}'.toString()
    }

    /**
     * The field order here must equal the constructor's parameter order, because Creator reads
     * positionally into that constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.maca)
        dest.writeInt(this.remotePort)
        dest.writeInt(if (this.isBranoLiaEnabled) 1 else 0)
        dest.writeString(this.remoteIpV4)
        dest.writeString(this.remoteIpV6)
        dest.writeString(this.branoLiaAddress)
        dest.writeInt(if (this.isDynDNSEnabled) 1 else 0)
        dest.writeString(this.dynDNSAddress)
        dest.writeInt(if (this.isAccessibleFromRemote) 1 else 0)
        dest.writeInt(if (this.isVPNAvailable) 1 else 0)
        dest.writeInt(if (this.isAccessibleFromRemoteV6Only) 1 else 0)
        dest.writeInt(if (this.isRemoteAccessEnabled) 1 else 0)
    }

    override fun setAccessEnabled(accessEnabled: Boolean) {
        this.isBranoLiaEnabled = accessEnabled
    }

    class Creator : Parcelable.Creator<RemoteAccess> {
        override fun createFromParcel(source: Parcel): RemoteAccess {
            // Positional arguments: each read lands in the constructor parameter at the same
            // position. Reordering the fields, the parameters or these reads breaks the round
            // trip.
            return RemoteAccess(
                source.readString(),
                source.readInt(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0
            )

        }

        override fun newArray(size: Int): Array<RemoteAccess?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RemoteAccess> = RemoteAccess.Creator()
    }
}
