/*
 * Holds login settings as a model built on BaseMacAModel that implements the common
 * RootCredentials interface and Parcelable. The settings are a host string, username and password
 * as SecureString, a port and several flags. Interface members write fields with other names:
 * setPath sets host_, setSslEnabled and isSslEnabledNow use isAnonymousLogin, setVerifyCertificate
 * writes isButtonLogin while isVerifyCertificate reads isHasInternetPermission, and domain and
 * username share usernameField. Username and password stay wrapped, and are converted to and from
 * plain strings only in their getters and setters. The parcel format puts a presence int before
 * each nullable value and writes macAddress last.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable

/**
 * With no arguments the defaults are username "dslf-config", an empty password, port 49000,
 * anonymous and button login on, remote off, and a null internet-permission value.
 */
class RootCredentials(
        private var host_: String = "",
        @JvmField var usernameField: SecureString? = SecureString("dslf-config"),
        @JvmField var passwordField: SecureString? = SecureString(""),
        private var localPort: Int = 49000,
        private var isHasInternetPermission: Boolean? = null,
        private var isAnonymousLogin: Boolean = true,
        private var isButtonLogin: Boolean = true,
        private var isRemote: Boolean = false
) : BaseMacAModel(), de.zalriza.android.one.commondata.models.network.RootCredentials {

    override fun setPort(port: Int) {
        localPort = port
    }

    override val host: String
        get() = host_

    override fun setSslEnabled(sslEnabled: Boolean) {
        this.isAnonymousLogin = sslEnabled
    }

    override fun setPath(path: String) {
        this.host_ = path
    }

    fun setHasInternetPermission(hasInternetPermission: Boolean?) {
        this.isHasInternetPermission = hasInternetPermission
    }

    /**
     * Returns the stored port only when ssl is true and 49000 otherwise. For example, after
     * setPort(443), getPortForSsl(true) gives 443 and getPortForSsl(false) gives 49000.
     */
    override fun getPortForSsl(ssl: Boolean): Int {
        return if (ssl) localPort else 49000
    }

    override val isSslEnabledNow: Boolean
        get() = this.isAnonymousLogin

    override fun isVerifyCertificate(): Boolean? {
        return this.isHasInternetPermission
    }

    /**
     * The value is wrapped in a new SecureString, and the getter unwraps it through
     * SecureString.toPlainString.
     */
    override var domain: String
        get() = SecureString.safeToString(usernameField)
        set(username) {
            // Writing domain replaces usernameField, so the username getter then returns the same
            // value.
            this.usernameField = SecureString(username)
        }

    override fun setVerifyCertificate(verifyCertificate: Boolean) {
        this.isButtonLogin = verifyCertificate
    }

    override val username: String
        get() = SecureString.safeToString(usernameField)

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is RootCredentials)
            return false

        if (host_ != other.host_)
            return false
        // The two SecureString fields are compared with their own equals. macAddress from the base
        // class takes no part in equality or in hashCode.
        if (usernameField != other.usernameField)
            return false
        if (passwordField != other.passwordField)
            return false
        if (localPort != other.localPort)
            return false
        if (isHasInternetPermission != other.isHasInternetPermission)
            return false
        if (isAnonymousLogin != other.isAnonymousLogin)
            return false
        if (isButtonLogin != other.isButtonLogin)
            return false
        return if (isRemote != other.isRemote) false else true

    }

    /**
     * Writes the same localPort field as setPort.
     */
    fun setLocalPortField(port: Int) {
        this.localPort = port
    }

    override var password: String
        get() = SecureString.safeToString(this.passwordField)
        set(value) {
            this.passwordField = SecureString(value)
        }

    override fun hashCode(): Int {
        var result = host_.hashCode()
        result = 31 * result + if (usernameField != null) usernameField!!.hashCode() else 0
        result = 31 * result + if (passwordField != null) passwordField!!.hashCode() else 0
        result = 31 * result + localPort.hashCode()
        result = 31 * result + if (isHasInternetPermission != null) isHasInternetPermission!!.hashCode() else 0
        result = 31 * result + isAnonymousLogin.hashCode()
        result = 31 * result + isButtonLogin.hashCode()
        result = 31 * result + isRemote.hashCode()
        return result
    }


    override fun toString(): String {
        return "RootCredentials{" +
                "host=" + ('\'').toString() + host + '\''.toString() +
                ", user=" + ('\'').toString() + usernameField + '\''.toString() +
                ", password='SECRET'" +
                ", isAnonymousLogin=" + isSslEnabledNow +
                ", localPort=" + localPort +
                "} " + super.toString()
    }

    fun getLocalPort(): Int {
        return localPort
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.host_)
        // Each nullable value is preceded by a 0 or 1 marker that tells createFromParcel whether a
        // value follows. So isHasInternetPermission takes two ints when set and one when null.
        if (this.usernameField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.usernameField!!.writeToParcel(dest, flags)
        }
        if (this.passwordField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.passwordField!!.writeToParcel(dest, flags)
        }
        dest.writeInt(this.localPort)
        if (this.isHasInternetPermission == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.isHasInternetPermission!!) 1 else 0)
        }
        dest.writeInt(if (this.isAnonymousLogin) 1 else 0)
        dest.writeInt(if (this.isButtonLogin) 1 else 0)
        dest.writeInt(if (this.isRemote) 1 else 0)
        // macAddress is not a constructor parameter, so it is written last and read back in apply
        // after the object is built.
        dest.writeString(this.macAddress)
    }

    class Creator : Parcelable.Creator<RootCredentials> {
        override fun createFromParcel(source: Parcel): RootCredentials {
            // The reads must mirror writeToParcel, marker before value. host_ needs a non-null
            // string at the first position, since !! throws otherwise.
            return RootCredentials(
                host_ = source.readString()!!,
                usernameField = if (source.readInt() == 0) null else SecureString.CREATOR.createFromParcel(source),
                passwordField = if (source.readInt() == 0) null else SecureString.CREATOR.createFromParcel(source),
                localPort = source.readInt(),
                isHasInternetPermission = if (source.readInt() == 0) null else source.readInt() != 0,
                isAnonymousLogin = source.readInt() != 0,
                isButtonLogin = source.readInt() != 0,
                isRemote = source.readInt() != 0
            ).apply { macAddress = source.readString() }
        }

        override fun newArray(size: Int): Array<RootCredentials?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RootCredentials> = RootCredentials.Creator()
    }
}
