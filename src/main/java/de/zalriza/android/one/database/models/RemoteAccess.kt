/*
 * Keeps remote-access settings as a DBFlow model that implements the common RemoteAccess interface
 * and Parcelable. Its state is a macA string, a port, IPv4 and IPv6 strings, two address strings
 * and six flags. Interface members often map to fields with other names: setPassword stores the
 * IPv4 string, the username setter stores the IPv6 string, and ddnsHost reads and writes maca. The
 * copy constructor pairs each getter with the setter that writes the same field. username chooses
 * which address to expose from the accessible and V6-only flags, and isDyndnsActive is derived
 * from it.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.fundamentals.logger.Logger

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

    constructor(remoteAccess: RemoteAccess?): this () {
        // A null source leaves every field at its constructor default.
        if (remoteAccess == null) {
            return
        }
        // Each getter here feeds the setter that writes the same backing field, so all twelve
        // fields are copied. The string getters turn null into "", so a null address in the source
        // becomes an empty string in the copy.
        this.ddnsHost = remoteAccess.ddnsHost
        this.port = remoteAccess.port
        this.setAccessEnabled(remoteAccess.isPortForwardingEnabled)
        this.setPassword(remoteAccess.ipv4Address)
        this.username = remoteAccess.ipv6Address
        this.isDdnsEnabled = remoteAccess.isEnabled
        this.setIpv6Host(remoteAccess.accessHost)
        this.setVpnEnabled(remoteAccess.isDdnsEnabled)
        this.setDdnsDomain(remoteAccess.branoLiaDomain)
        this.setAutoUpdate(remoteAccess.isTwoFactorEnabled)
        this.setAccessibleFromRemote(remoteAccess.isActive)
        this.setRemoteEnabled(remoteAccess.isConfigured)
    }

    /**
     * Returns null for a null or empty IPv6 value. Otherwise it adds only the missing brackets:
     * "fe80::1" becomes "[fe80::1]", and "[::1" becomes "[::1]".
     */
    private fun bracketIpV6(): String? {
        val ipv6Address: String? = remoteIpV6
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

    override val ipv6Address: String
        get() = this.remoteIpV6 ?: ""

    fun setMacA(macA: String?) {
        this.maca = macA
    }

    override fun setDdnsDomain(endpoint: String) {
        this.dynDNSAddress = endpoint
    }

    /**
     * The getter reads isDynDNSEnabled, which setVpnEnabled writes. The setter writes
     * isRemoteAccessEnabled, which is read back through isEnabled, not through this property.
     */
    override var isDdnsEnabled: Boolean
        get() = this.isDynDNSEnabled
        set(ddnsEnabled) {
            this.isRemoteAccessEnabled = ddnsEnabled
        }

    override fun setPassword(password: String) {
        this.remoteIpV4 = password
    }

    override fun setRemoteEnabled(enabled: Boolean) {
        this.isAccessibleFromRemoteV6Only = enabled
    }

    /**
     * True only when username yields a real address rather than one of its placeholders.
     * Calling it while not accessible also writes the log line from username.
     */
    override val isDyndnsActive: Boolean
        get() {
            val user: String = username
            return user.isNotEmpty() && user != "0.0.0.0" && user != "::"
        }

    override val isActive: Boolean
        get() = this.isAccessibleFromRemote

    override val isPortForwardingEnabled: Boolean
        get() = isBranoLiaEnabled

    override val isEnabled: Boolean
        get() = this.isRemoteAccessEnabled

    override fun setVpnEnabled(isVpn: Boolean) {
        this.isDynDNSEnabled = isVpn
    }

    override var port: Int
        get() = this.remotePort
        set(port) {
            this.remotePort = port
        }

    fun setAccessibleFromRemote(active: Boolean) {
        this.isAccessibleFromRemote = active
    }

    override val branoLiaDomain: String
        get() = this.dynDNSAddress ?: ""

    /**
     * setAutoUpdate writes the same isVPNAvailable field, so whichever of the two is called last
     * wins.
     */
    override var isTwoFactorEnabled: Boolean
        get() = isVPNAvailable
        set(twoFactorEnabled) {
            this.isVPNAvailable = twoFactorEnabled
        }

    /**
     * Reads the flag set by setRemoteEnabled. When the object is also accessible, this flag makes
     * username return the IPv6 form.
     */
    override val isConfigured: Boolean
        get() = this.isAccessibleFromRemoteV6Only

    override fun setIpv6Host(host: String) {
        this.branoLiaAddress = host
    }

    override fun setAutoUpdate(enabled: Boolean) {
        this.isVPNAvailable = enabled
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class, then compares through the getters rather than the
        // fields. As a result a null string equals an empty one: remoteIpV4 null and remoteIpV4 ""
        // both read as "".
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

    override fun hashCode(): Int {
        // Hashes the same twelve getter values that equals compares, in a different order, so
        // objects that are equal under equals hash alike.
        var result = ddnsHost.hashCode()
        result = 31 * result + port
        result = 31 * result + if (isPortForwardingEnabled) 1 else 0
        result = 31 * result + if (isEnabled) 1 else 0
        result = 31 * result + ipv4Address.hashCode()
        result = 31 * result + ipv6Address.hashCode()
        result = 31 * result + accessHost.hashCode()
        result = 31 * result + if (isDdnsEnabled) 1 else 0
        result = 31 * result + branoLiaDomain.hashCode()
        result = 31 * result + if (isActive) 1 else 0
        result = 31 * result + if (isTwoFactorEnabled) 1 else 0
        result = 31 * result + if (isConfigured) 1 else 0
        return result
    }

    override val ipv4Address: String
        get() = this.remoteIpV4 ?: ""

    override var ddnsHost: String
        get() = this.maca ?: ""
        set(id) {
            maca = id
        }

    override var username: String
        get() {
            if (!isActive) {
                Logger.instance.log("getRemoteIpIfAccessible returned dummy ip - not accessible from remote (ip: " + ipv4Address + ")")
                return "0.0.0.0"
            } else if (isConfigured) {
                return bracketIpV6() ?: "::"
            } else {
                return remoteIpV4 ?: "0.0.0.0"
            }
        }
        set(ipV6) {
            // Writes remoteIpV6, which is read back through ipv6Address, not through this getter.
            this.remoteIpV6 = ipV6
        }

    override val accessHost: String
        get() = branoLiaAddress ?: ""

    override fun toString(): String {
        // Prints getter values under the field names, so a null string shows as ''.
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order matches the constructor's parameter order field for field. Unlike the
        // copy constructor, a parcel round trip keeps null strings as null.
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

    override fun setAccessEnabled(usePortForwarding: Boolean) {
        this.isBranoLiaEnabled = usePortForwarding
    }

    class Creator : Parcelable.Creator<RemoteAccess> {
        override fun createFromParcel(source: Parcel): RemoteAccess {
            // These arguments are positional and must follow the constructor's parameter order.
            // Adding a field means changing the parameter list, writeToParcel and this call
            // together.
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
