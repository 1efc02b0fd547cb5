/*
 * Holds eight optional login and server strings and serves them through the Credentials interface,
 * with equality, hashing and a printed form built from all eight constructor values. Each
 * interface property is a plain getter over one private field. Only password keeps its own name;
 * every other property reads a differently named field.
 */
package app.voip.numbers

import app.telephony.model.Credentials

class AuthCredentials (private val username: String? = null,
                       private val usernamePrefix: String? = null,
                       override val password: String? = null,
                       private val authName: String? = null,
                       private val registrarValue: String? = null,
                       private val proxyValue: String? = null,
                       private val stun: String? = null,
                       private val email: String? = null) :
    Credentials {

    /**
     * Getters pair by position, not by name: user reads email, realm reads authName, registrar
     * reads username, authId reads proxyValue, proxy reads stun, outboundProxy reads
     * usernamePrefix and domain reads registrarValue.
     */
    override val user: String?
        get() = email

    override val realm: String?
        get() = authName

    override val registrar: String?
        get() = username
    override val authId: String?
        get() = proxyValue
    override val proxy: String? get() = stun

    override val outboundProxy: String?
        get() = usernamePrefix
    override val domain: String?
        get() = registrarValue

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCredentials) return false

        if (username != other.username) return false
        if (usernamePrefix != other.usernamePrefix) return false
        if (password != other.password) return false
        if (authName != other.authName) return false
        if (registrarValue != other.registrarValue) return false
        if (proxyValue != other.proxyValue) return false
        if (stun != other.stun) return false
        if (email != other.email) return false

        return true
    }

    /**
     * Mixes the fields equals compares, in the same order, as 31 * result + fieldHash, with null
     * counting as 0. A lone email gives its own hash, while a lone username is multiplied by 31
     * seven times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = username?.hashCode() ?: 0
        result = 31 * result + (usernamePrefix?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (authName?.hashCode() ?: 0)
        result = 31 * result + (registrarValue?.hashCode() ?: 0)
        result = 31 * result + (proxyValue?.hashCode() ?: 0)
        result = 31 * result + (stun?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints through the getters, yet each label still shows its matching field. username,
     * password and authName are replaced by a fixed word, and each value sits on its own line.
     */
    override fun toString(): String {
        return "${AuthCredentials::class.java.simpleName} " +
                "\nusername= SECRET " +
                "\nusernamePrefix= $outboundProxy " +
                "\npassword= SECRET " +
                "\nauthName= SECRET " +
                "\nregistrar= $domain " +
                "\nproxy= $authId " +
                "\nstun= ${proxy} " +
                "\nemail= $user " +
                "\n"
    }
}
