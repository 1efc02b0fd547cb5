/*
 * Bundles optional login and line credentials plus an optional mobile connection as a
 * NetworkConfig, every value defaulting to null. Equality and hashing use the real values, while
 * toString prints a fixed mask and no field values at all.
 */
package app.internet

import app.tariff.NetworkConfig
import app.tariff.WanConnection

class SupportedGalmeRexAuthentication(
    override val username: String? = null,
    override val password: String? = null,
    override val startCode: String? = null,
    override val fiberInstallationId: String? = null,
    override val lineIdentification: String? = null,
    override val userNumber: String? = null,
    override val mobile: WanConnection? = null
) : NetworkConfig {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SupportedGalmeRexAuthentication) return false

        // Compares raw credentials, so two configs that differ only in password are not equal.
        if (username != other.username) return false
        if (password != other.password) return false
        if (startCode != other.startCode) return false
        if (fiberInstallationId != other.fiberInstallationId) return false
        if (lineIdentification != other.lineIdentification) return false
        if (userNumber != other.userNumber) return false
        if (mobile != other.mobile) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // Starting from 0, the first step equals username's hash; null values add 0 through
        // Kotlin's nullable hashCode extension.
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + startCode.hashCode()
        result = 31 * result + fiberInstallationId.hashCode()
        result = 31 * result + lineIdentification.hashCode()
        result = 31 * result + userNumber.hashCode()
        result = 31 * result + mobile.hashCode()
        return result
    }

    override fun toString(): String =
        "SupportedGalmeRexAuthentication(" +
                "username= [SECRET], " +
                "password= [SECRET], " +
                "startCode= [SECRET], " +
                "fiberInstallationId= [SECRET], " +
                "lineIdentification= [SECRET], " +
                "userNumber= [SECRET], " +
                "mobile= [SECRET])"


}
