package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable credentials with two nullable secrets and a nullable remote access. Every field
 * written to the parcel also takes part in equals and hashCode.
 */
class SoapCredentials(
    private var host: String = "",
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
    override fun getHost(): String? {
        return host
    }

    override fun setUsername(username: String) {
        this.usernameField = SecureString(username)
    }

    override fun setEnabled(isUserHasNasRight: Boolean) {
        this.isUserHasNasRight = isUserHasNasRight
    }

    override fun setVerifyTrustedHosts(isAnonymousLogin: Boolean) {
        this.isAnonymousLogin = isAnonymousLogin
    }

    override fun setPath(host: String) {
        this.host = host
    }

    override fun isEnabled(): Boolean {
        return isUserHasAppRight
    }

    override fun isUserHasHomeAutoRight(): Boolean {
        return isUserHasHomeAutoRight
    }

    override fun isUserHasInternetRight(): Boolean {
        return isUserHasInternetRight
    }

    override fun isSslEnabled(): Boolean {
        return isAnonymousLogin
    }

    override fun getRemoteAccess(): de.zalriza.android.one.commondata.models.RemoteAccess? {
        return remoteAccessField
    }

    // Port of the remote access if one is set, otherwise the HTTPS default
    override fun getPort(): Int {
        // Only a positive remote port counts. A remote access with port 0, or none at all, gives
        // 443. The value stored by setPort is returned by getSslPort, not here.
        return if (remoteAccessField != null && remoteAccessField!!.port > 0) {
            remoteAccessField!!.port
        } else {
            443
        }
    }

    override fun isUserHasPhoneRight(): Boolean {
        return isUserHasPhoneRight
    }

    override fun setVerifyCertificate(isUserHasRemoteAccess: Boolean) {
        this.isUserHasRemoteAccess = isUserHasRemoteAccess
    }

    override fun getUsername(): String? {
        return super<BaseMacAModel>.getUsername()
    }

    override fun setSslEnabled(isUserHasHomeAutoRight: Boolean) {
        this.isUserHasHomeAutoRight = isUserHasHomeAutoRight
    }

    override fun isVerifyCertificate(): Boolean {
        return isUserHasNasRight
    }

    override fun setPort(port: Int) {
        this.localPort = port
    }

    override fun setShareName(name: String) {
        super<BaseMacAModel>.setShareName(name)
    }

    override fun getPassword(): String? {
        return SecureString.toPlainString(passwordField)
    }

    override fun setAllowInsecure(isUserHasPhoneRight: Boolean) {
        this.isUserHasPhoneRight = isUserHasPhoneRight
    }

    override fun isAllowInsecure(): Boolean {
        return isUserHasRemoteAccess
    }

    override fun getPath(): String? {
        return SecureString.toPlainString(usernameField)
    }

    override fun setRemoteAccessAllowed(isUserHasInternetRight: Boolean) {
        this.isUserHasInternetRight = isUserHasInternetRight
    }

    override fun getDomain(): String? {
        return host
    }

    override fun setRemoteAccess(remoteAccess: de.zalriza.android.one.commondata.models.RemoteAccess?) {
        // Only this package's RemoteAccess is kept. Null or another implementation leaves the
        // current value unchanged.
        if (remoteAccess is RemoteAccess) {
            // The remote access is stamped with this object's getUsername() before it is stored.
            remoteAccess.setMacAddress(getUsername())
            this.remoteAccessField = remoteAccess
        }
    }

    override fun setPassword(password: String) {
        this.passwordField = SecureString(password)
    }

    override fun setHostnameVerification(isUserHasAppRight: Boolean) {
        this.isUserHasAppRight = isUserHasAppRight
    }

    override fun getSslPort(): Int {
        return localPort
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: host, then username, password and remote access each preceded by a 1/0 presence
     * marker, with the flags and port in between. createFromParcel reads the same order; any
     * change must be made in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(host)
            // The marker lets the reader skip the nested object when it is absent.
            if (usernameField == null) writeInt(0) else {
                writeInt(1)
                usernameField?.writeToParcel(dest, flags)
            }
            if (passwordField == null) writeInt(0) else {
                writeInt(1)
                passwordField?.writeToParcel(dest, flags)
            }
            writeInt(if (isAnonymousLogin) 1 else 0)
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
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoapCredentials) return false

        if (host != other.host) return false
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

    override fun hashCode(): Int {
        var result = host.hashCode()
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

    override fun toString(): String {
        // Username and password are printed as SECRET so credentials stay out of logs. The remote
        // access and base class strings are printed as they are.
        return "SoapCredentials{host='${getHost()}', user='SECRET', password='SECRET', " +
                "isAnonymousLogin=${isSslEnabled()}, " +
                "localPort=${getSslPort()}, " +
                "userHasRemoteAccess=${isAllowInsecure()}, " +
                "userHasHomeAutoRight=${isUserHasHomeAutoRight()}, " +
                "userHasNasRight=${isVerifyCertificate()}, " +
                "userHasAppRight=${isEnabled()}, " +
                "userHasPhoneRight=${isUserHasPhoneRight()}, " +
                "userHasInternetRight=${isUserHasInternetRight()}, " +
                "remoteAccess=${getRemoteAccess()}} ${super.toString()}"
    }

    companion object CREATOR : Parcelable.Creator<SoapCredentials> {
        override fun createFromParcel(parcel: Parcel): SoapCredentials {
            return with(parcel) {
                SoapCredentials(
                    host = readString()!!,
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
                )
            }
        }

        override fun newArray(size: Int): Array<SoapCredentials?> = arrayOfNulls(size)
    }
}
