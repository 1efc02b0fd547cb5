/*
 * Holds the settings and secrets for one VPN connection as mutable nullable fields and carries
 * them across Android process boundaries through Parcelable. writeToParcel and the Parcel
 * constructor must agree on field order, and CREATOR is what the platform uses to rebuild
 * instances. equals and hashCode cover every field, while toString hides the pre-shared key, user
 * and password.
 */
package de.zalriza.android.util.vpn

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class VpnCredentials : Parcelable {
    var name: String? = null
    var user: String? = null
    var password: String? = null
    var serverAddress: String? = null
    var ipSecIdentifier: String? = null
    var ipSecPreSharedKey: String? = null
    var ip: String? = null
    var netmask: String? = null
    var usePfs: Boolean = false

    /**
     * Parameters follow the parcel layout order, not the order of the property declarations, so
     * the Parcel constructor can pass its reads straight through.
     */
    constructor(name: String?, serverAddress: String?,
                ipSecIdentifier: String?, ipSecPreSharedKey: String?,
                user: String?, password: String?,
                ip: String?, netmask: String?, usePfs: Boolean) {

        this.name = name
        this.serverAddress = serverAddress
        this.ipSecIdentifier = ipSecIdentifier
        this.ipSecPreSharedKey = ipSecPreSharedKey
        this.user = user
        this.password = password
        this.ip = ip
        this.netmask = netmask
        this.usePfs = usePfs
    }

    /**
     * Reads eight strings and then one int, in exactly the order writeToParcel writes them; any
     * value other than 1 in the last slot gives usePfs false. Changing one side without the other
     * shifts every later field.
     */
    protected constructor(parcel: Parcel) : this(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1)

    /**
     * Leaves every string null and usePfs false, so callers can fill the fields one by one.
     */
    constructor()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.serverAddress)
        dest.writeString(this.ipSecIdentifier)
        dest.writeString(this.ipSecPreSharedKey)
        dest.writeString(this.user)
        dest.writeString(this.password)
        dest.writeString(this.ip)
        dest.writeString(this.netmask)
        dest.writeInt(if (this.usePfs) 1 else 0)
    }

    /**
     * Two credentials are equal only when all eight strings and usePfs match. TextUtils.equals
     * treats two nulls as equal and null against a string as unequal, and the first mismatch
     * returns false at once.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is VpnCredentials) {
            return false
        }

        var res: Boolean

        res = TextUtils.equals(this.name, other.name)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.serverAddress, other.serverAddress)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.ipSecIdentifier, other.ipSecIdentifier)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.ipSecPreSharedKey, other.ipSecPreSharedKey)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.user, other.user)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.password, other.password)
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.ip, other.ip)
        if (res != true) {
            return false
        }

        res = this.usePfs == other.usePfs
        if (res != true) {
            return false
        }

        res = TextUtils.equals(this.netmask, other.netmask)
        if (res != true) {
            return false
        }

        return true
    }

    /**
     * Combines the same nine fields that equals checks, starting from 7 and multiplying by 31
     * before each step, so equal objects get equal hashes. A null string adds 0.
     */
    override fun hashCode(): Int {
        var result = 7
        result = 31 * result + if (name == null) 0 else name.hashCode()
        result = 31 * result + if (serverAddress == null) 0 else serverAddress.hashCode()
        result = 31 * result + if (ipSecIdentifier == null) 0 else ipSecIdentifier.hashCode()
        result = 31 * result + if (ipSecPreSharedKey == null) 0 else ipSecPreSharedKey.hashCode()
        result = 31 * result + if (user == null) 0 else user.hashCode()
        result = 31 * result + if (password == null) 0 else password.hashCode()
        result = 31 * result + if (ip == null) 0 else ip.hashCode()
        result = 31 * result + if (netmask == null) 0 else netmask.hashCode()
        // usePfs adds 0 when true and 1 when false.
        result = 31 * result + if (usePfs) 0 else 1
        return result
    }

    /**
     * The key, user and password are printed as the fixed text SECRET rather than their values.
     * The other fields appear as stored, including null.
     */
    override fun toString(): String {
        return "VpnCredentials{name=\'$name\', " +
                "serverAddress=\'$serverAddress\', " +
                "ipSecIdentifier=\'$ipSecIdentifier\', " +
                "ipSecPreSharedKey=\'SECRET\', " +
                "user=\'SECRET\', " +
                "password=\'SECRET\', " +
                "ip=\'$ip\', " +
                "netmask=\'$netmask\', " +
                "usePfs=$usePfs\'}"
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the form Android looks up when
         * unparcelling VpnCredentials.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VpnCredentials> = object : Parcelable.Creator<VpnCredentials> {
            override fun createFromParcel(source: Parcel): VpnCredentials {
                return VpnCredentials(source)
            }

            override fun newArray(size: Int): Array<VpnCredentials?> {
                return arrayOfNulls(size)
            }
        }
    }
}
