/*
 * Holds a host, a username and a password wrapped in SecureString, a local port, eight flags and
 * an optional RemoteAccess, and exposes them through the commondata SoapCredentials interface.
 * Outside code mostly reads and writes through the interface properties, while writeToParcel and
 * CREATOR.createFromParcel move the raw fields in one fixed order. The MAC address is not a
 * constructor argument: createFromParcel sets macAddress on the built object after reading
 * everything else. shareName and the remote access setter go through getMacA/setMacA of the base
 * model.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable credentials with two nullable secrets and a nullable remote access. Every field
 * written to the parcel except the inherited MAC address also takes part in equals and hashCode.
 */
class SoapCredentials(
    private var host_: String = "",
    @JvmField var usernameField: SecureString? = null,
    @JvmField var passwordField: SecureString? = null,
    private var isAnonymousLogin: Boolean = false,
    private var localPort: Int = 0,
    private var isUserHasRemoteAccess: Boolean = false,
    private var isUserHasHomeAutoRight: Boolean = true,
    private var isUserHasNasRight: Boolean = true,
    private var isUserHasAppRight: Boolean = false,
    private var isUserHasPhoneRight: Boolean = false,
    private var isUserHasInternetRight: Boolean = true,
    @JvmField var remoteAccessField: RemoteAccess? = null
) : BaseMacAModel(), de.zalriza.android.one.commondata.models.network.SoapCredentials {
    /**
     * host_ is also written by setPath and by the domain setter, so host, domain and those two
     * setters all share one value.
     */
    override val host: String
        get() = host_

    // Stored under the username column; getUsername() of the base model is the MAC address.
    override val username: String
        get() = SecureString.safeToString(usernameField)

    /**
     * Wraps the plain string in a new SecureString; the username getter reads it back through
     * SecureString.safeToString.
     */
    fun setUsername(username: String) {
        this.usernameField = SecureString(username)
    }

    override var isEnabled: Boolean
        get() = isUserHasAppRight
        set(isUserHasNasRight) {
            this.isUserHasNasRight = isUserHasNasRight
        }

    override fun setVerifyTrustedHosts(verifyTrustedHosts: Boolean) {
        this.isAnonymousLogin = verifyTrustedHosts
    }

    override fun setPath(path: String) {
        this.host_ = path
    }

    fun isUserHasHomeAutoRight(): Boolean {
        return isUserHasHomeAutoRight
    }

    fun isUserHasInternetRight(): Boolean {
        return isUserHasInternetRight
    }

    override var isSslEnabled: Boolean
        get() = isAnonymousLogin
        set(isUserHasHomeAutoRight) {
            this.isUserHasHomeAutoRight = isUserHasHomeAutoRight
        }

    override var remoteAccess: de.zalriza.android.one.commondata.models.RemoteAccess?
        get() = remoteAccessField
        set(remoteAccess) {
            // Only this package's RemoteAccess is kept. Another implementation leaves the
            // current value unchanged.
            if (remoteAccess is RemoteAccess) {
                // The remote access is stamped with this object's MAC address before it is stored.
                remoteAccess.ddnsHost = getMacA()
                this.remoteAccessField = remoteAccess
            }
        }

    // Port of the remote access if one is set, otherwise the HTTPS default
    override var port: Int
        // Only a positive remote port counts. A remote access with port 0, or none at all, gives
        // 443. The value stored by setPort is returned by sslPort, not here.
        get() = if (remoteAccessField != null && remoteAccessField!!.port > 0) {
            // Reached only when a remote access exists with a port above 0, so 8443 is returned as
            // is, while 0 or -1 falls through to 443. The !! is needed because the compiler cannot
            // smart-cast a mutable var property after the null check.
            remoteAccessField!!.port
        } else {
            443
        }
        set(port) {
            this.localPort = port
        }

    fun isUserHasPhoneRight(): Boolean {
        return isUserHasPhoneRight
    }

    override var isVerifyCertificate: Boolean
        get() = isUserHasNasRight
        set(isUserHasRemoteAccess) {
            this.isUserHasRemoteAccess = isUserHasRemoteAccess
        }

    /**
     * The share name is stored as the base model's macA, so setShareName and shareName go through
     * setMacA and getMacA.
     */
    override fun setShareName(shareName: String) {
        setMacA(shareName)
    }

    override val shareName: String
        get() = getMacA()

    override var password: String
        get() = SecureString.safeToString(passwordField)
        set(password) {
            // Each set replaces the wrapper with a new SecureString. The getter unwraps it with
            // safeToString, the same way the username getter does.
            this.passwordField = SecureString(password)
        }

    override var isAllowInsecure: Boolean
        get() = isUserHasRemoteAccess
        set(isUserHasPhoneRight) {
            this.isUserHasPhoneRight = isUserHasPhoneRight
        }

    override fun setRemoteAccessAllowed(allowRemoteAccess: Boolean) {
        this.isUserHasInternetRight = allowRemoteAccess
    }

    override var domain: String
        get() = host_
        set(domain) {
            this.host_ = domain
        }

    override fun setHostnameVerification(hostnameVerification: Boolean) {
        this.isUserHasAppRight = hostnameVerification
    }

    /**
     * Returns the value last given to the port setter or read from the parcel. It defaults to 0.
     */
    override val sslPort: Int
        get() = localPort

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: host, then username, password and remote access each preceded by a 1/0 presence
     * marker, with the flags and port in between, and the MAC address last. createFromParcel reads
     * the same order; any change must be made in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(host_)
            // The 1/0 marker lets a null field round-trip: createFromParcel reads the int first
            // and calls the matching CREATOR only when it is not 0.
            if (usernameField == null) writeInt(0) else {
                writeInt(1)
                usernameField?.writeToParcel(dest, flags)
            }
            if (passwordField == null) writeInt(0) else {
                writeInt(1)
                passwordField?.writeToParcel(dest, flags)
            }
            writeInt(if (isAnonymousLogin) 1 else 0)
            // localPort is a plain int placed between the first flag and the remaining flags, so
            // the reader must take it here as a number, not a boolean.
            writeInt(localPort)
            writeInt(if (isUserHasRemoteAccess) 1 else 0)
            writeInt(if (isUserHasHomeAutoRight) 1 else 0)
            writeInt(if (isUserHasNasRight) 1 else 0)
            writeInt(if (isUserHasAppRight) 1 else 0)
            writeInt(if (isUserHasPhoneRight) 1 else 0)
            writeInt(if (isUserHasInternetRight) 1 else 0)
            if (remoteAccessField == null) writeInt(0) else {
                writeInt(1)
                remoteAccessField?.writeToParcel(dest, flags)
            }
            // Written last so createFromParcel can set it through apply after the constructor has
            // consumed every other value.
            writeString(macAddress)
        }
    }

    /**
     * Compares the raw fields, not the interface getters. The SecureString and RemoteAccess fields
     * are compared with their own equals, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoapCredentials) return false

        if (host_ != other.host_) return false
        if (usernameField != other.usernameField) return false
        if (passwordField != other.passwordField) return false
        if (isAnonymousLogin != other.isAnonymousLogin) return false
        if (localPort != other.localPort) return false
        if (isUserHasRemoteAccess != other.isUserHasRemoteAccess) return false
        if (isUserHasHomeAutoRight != other.isUserHasHomeAutoRight) return false
        if (isUserHasNasRight != other.isUserHasNasRight) return false
        if (isUserHasAppRight != other.isUserHasAppRight) return false
        if (isUserHasPhoneRight != other.isUserHasPhoneRight) return false
        if (isUserHasInternetRight != other.isUserHasInternetRight) return false
        if (remoteAccessField != other.remoteAccessField) return false

        return true
    }

    /**
     * Hashes the same twelve fields in the same order as equals with the multiplier 31. Null
     * secrets and a null remote access each count as 0.
     */
    override fun hashCode(): Int {
        var result = host_.hashCode()
        result = 31 * result + (usernameField?.hashCode() ?: 0)
        result = 31 * result + (passwordField?.hashCode() ?: 0)
        result = 31 * result + isAnonymousLogin.hashCode()
        result = 31 * result + localPort.hashCode()
        result = 31 * result + isUserHasRemoteAccess.hashCode()
        result = 31 * result + isUserHasHomeAutoRight.hashCode()
        result = 31 * result + isUserHasNasRight.hashCode()
        result = 31 * result + isUserHasAppRight.hashCode()
        result = 31 * result + isUserHasPhoneRight.hashCode()
        result = 31 * result + isUserHasInternetRight.hashCode()
        result = 31 * result + (remoteAccessField?.hashCode() ?: 0)
        return result
    }

    /**
     * Username and password are masked with the fixed text SECRET. Each value is read through a
     * getter that returns the field named in its label, e.g. isSslEnabled returns
     * isAnonymousLogin, so the labels match the stored fields.
     */
    override fun toString(): String {
        return "SoapCredentials{host='$host', user='SECRET', password='SECRET', " +
                "isAnonymousLogin=$isSslEnabled, " +
                "localPort=$sslPort, " +
                "userHasRemoteAccess=$isAllowInsecure, " +
                "userHasHomeAutoRight=${isUserHasHomeAutoRight()}, " +
                "userHasNasRight=$isVerifyCertificate, " +
                "userHasAppRight=$isEnabled, " +
                "userHasPhoneRight=${isUserHasPhoneRight()}, " +
                "userHasInternetRight=${isUserHasInternetRight()}, " +
                "remoteAccess=$remoteAccessField} ${super.toString()}"
    }

    companion object CREATOR : Parcelable.Creator<SoapCredentials> {
        override fun createFromParcel(parcel: Parcel): SoapCredentials {
            return with(parcel) {
                // readString()!! throws if the host slot is null. writeToParcel always writes the
                // non-null host_, so a parcel from this class passes. Named arguments run top to
                // bottom, which keeps each read aligned with the write order.
                SoapCredentials(
                    host_ = readString()!!,
                    usernameField = if (readInt() == 0) null else SecureString.CREATOR.createFromParcel(this),
                    passwordField = if (readInt() == 0) null else SecureString.CREATOR.createFromParcel(
                        this
                    ),
                    isAnonymousLogin = readInt() != 0,
                    localPort = readInt(),
                    isUserHasRemoteAccess = readInt() != 0,
                    isUserHasHomeAutoRight = readInt() != 0,
                    isUserHasNasRight = readInt() != 0,
                    isUserHasAppRight = readInt() != 0,
                    isUserHasPhoneRight = readInt() != 0,
                    isUserHasInternetRight = readInt() != 0,
                    remoteAccessField = if (readInt() == 0) null else RemoteAccess.CREATOR.createFromParcel(
                        this
                    )
                ).apply { macAddress = readString() }
            }
        }

        override fun newArray(size: Int): Array<SoapCredentials?> = arrayOfNulls(size)
    }
}
