/*
 * Holds the settings for one VPN connection and carries them as a Parcelable: server address,
 * IPsec identifier and pre-shared key, name, user, password, ip and netmask. User and password
 * live in the nullable SecureString fields userField and passwordField, and the user and password
 * properties wrap and unwrap them through SecureString. macAddress is not a constructor parameter:
 * writeToParcel writes it last and CREATOR assigns it after construction. equals and hashCode
 * compare user and password by their SecureString fields and leave macAddress out.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

class VpnCredentials : BaseMacAModel, de.zalriza.android.one.commondata.models.vpn.VpnCredentials, Parcelable {
    override var serverAddress: String
    override var ipSecIdentifier: String
    override var ipSecPreSharedKey: String
    override var name: String
    /**
     * Reads go through SecureString.safeToString on the nullable field. Each write replaces
     * userField with a new SecureString built from the value.
     */
    override var user: String
        get() = SecureString.safeToString(userField)
        set(value) {
            userField = SecureString(value)
        }
    /**
     * Follows the same pattern as user, backed by passwordField.
     */
    override var password: String
        get() = SecureString.safeToString(passwordField)
        set(value) {
            passwordField = SecureString(value)
        }
    override var ip: String
    override var netmask: String

    @JvmField
    var userField: SecureString? = null

    @JvmField
    var passwordField: SecureString? = null

    @JvmOverloads
    constructor(
        serverAddress: String = "",
        ipSecIdentifier: String = "",
        ipSecPreSharedKey: String = "",
        name: String = "",
        userField: SecureString? = null,
        passwordField: SecureString? = null,
        ip: String = "",
        netmask: String = "",
    ) {
        this.serverAddress = serverAddress
        this.ipSecIdentifier = ipSecIdentifier
        this.ipSecPreSharedKey = ipSecPreSharedKey
        this.name = name
        this.userField = userField
        this.passwordField = passwordField
        this.ip = ip
        this.netmask = netmask
    }

    fun clearNetmask() {
        netmask = "0.0.0.0"
    }

    /**
     * Empties user and password and keeps the rest of the credentials.
     */
    fun clearCredentials() {
        userField = null
        passwordField = null
    }

    fun setDefaultNetmask() {
        netmask = "255.255.255.0"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VpnCredentials) return false

        if (serverAddress != other.serverAddress) return false
        if (ipSecIdentifier != other.ipSecIdentifier) return false
        if (ipSecPreSharedKey != other.ipSecPreSharedKey) return false
        if (name != other.name) return false
        // Compares the SecureString objects themselves, so the result rests on SecureString's own
        // equals rather than on the unwrapped strings.
        if (userField != other.userField) return false
        if (passwordField != other.passwordField) return false
        if (ip != other.ip) return false
        if (netmask != other.netmask) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverAddress.hashCode()
        result = 31 * result + ipSecIdentifier.hashCode()
        result = 31 * result + ipSecPreSharedKey.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (userField?.hashCode() ?: 0)
        result = 31 * result + (passwordField?.hashCode() ?: 0)
        result = 31 * result + ip.hashCode()
        result = 31 * result + netmask.hashCode()
        return result
    }

    /**
     * Prints fixed SECRET text in place of the pre-shared key and the password. The user is
     * printed through the user getter.
     */
    override fun toString(): String {
        return "VpnCredentials{" +
                "ServerAddress='" + serverAddress + '\'' +
                ", IpSecId='" + ipSecIdentifier + '\'' +
                ", IpSecPreSharedKey='SECRET" + '\'' +
                ", Name='" + name + '\'' +
                ", XAuthUser='" + user + '\'' +
                ", XAuthPassword='SECRET" + '\'' +
                ", Ip='" + ip + '\'' +
                ", Netmask='" + netmask + '\'' +
                "}";
    }

    /**
     * CREATOR reads these fields back by position: four strings, the user flag and value, the
     * password flag and value, then ip, netmask and the MAC address.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serverAddress)
        parcel.writeString(ipSecIdentifier)
        parcel.writeString(ipSecPreSharedKey)
        parcel.writeString(name)

        // A 1 or 0 flag comes before each optional SecureString so CREATOR knows whether one
        // follows. Without the flag, a null field could not be told apart from the next value in
        // the parcel.
        if (userField != null) {
            parcel.writeInt(1)
            userField!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0);
        }

        if (passwordField != null) {
            parcel.writeInt(1)
            passwordField!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0);
        }

        parcel.writeString(ip)
        parcel.writeString(netmask)
        parcel.writeString(macAddress)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnCredentials> {
            override fun createFromParcel(parcel: Parcel): VpnCredentials {
                // The user flag is tested with == 0 and the password flag with != 0; both give
                // null on 0 and read a SecureString otherwise. The !! on the six strings holds
                // because writeToParcel writes them from non-null properties, and macAddress is
                // read last, after the constructor returns, matching its write position.
                return VpnCredentials(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else SecureString.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) SecureString.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString()!!,
                    parcel.readString()!!
                ).apply { macAddress = parcel.readString() }
            }

            override fun newArray(size: Int): Array<VpnCredentials?> {
                return arrayOfNulls(size)
            }
        }
    }
}
