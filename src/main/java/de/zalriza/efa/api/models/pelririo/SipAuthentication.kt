/*
 * Carries SIP account credentials and server addresses as an immutable, Serializable value that
 * Gson fills from the JSON keys of the same names. Every field is nullable, so a payload may
 * supply any subset of them. Equality, hashing and toString cover all eight fields.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor, and any
 * key missing from the JSON leaves its field null.
 */
class SipAuthentication(
    @SerializedName("username")
    val username: String? = null,

    @SerializedName("usernamePrefix")
    val usernamePrefix: String? = null,

    @SerializedName("password")
    val password: String? = null,

    @SerializedName("authName")
    val authName: String? = null,

    @SerializedName("registrar")
    val registrar: String? = null,

    @SerializedName("proxy")
    val proxy: String? = null,

    @SerializedName("stun")
    val stun: String? = null,

    @SerializedName("email")
    val email: String? = null,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SipAuthentication) return false

        // The == comparisons treat two nulls as equal and a null as different from any string,
        // including "".
        if (username != other.username) return false
        if (usernamePrefix != other.usernamePrefix) return false
        if (password != other.password) return false
        if (authName != other.authName) return false
        if (registrar != other.registrar) return false
        if (proxy != other.proxy) return false
        if (stun != other.stun) return false
        if (email != other.email) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the 31-multiplier chain, so an instance with every field null
        // hashes to 0. With only email set, the result is just email.hashCode().
        var result = username?.hashCode() ?: 0
        result = 31 * result + (usernamePrefix?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (authName?.hashCode() ?: 0)
        result = 31 * result + (registrar?.hashCode() ?: 0)
        result = 31 * result + (proxy?.hashCode() ?: 0)
        result = 31 * result + (stun?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SipAuthentication(username=$username, usernamePrefix=$usernamePrefix, password=$password, " +
                "authName=$authName, registrar=$registrar, proxy=$proxy, stun=$stun, email=$email)"
    }
}
