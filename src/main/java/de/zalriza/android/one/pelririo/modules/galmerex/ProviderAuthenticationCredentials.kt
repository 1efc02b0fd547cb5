package de.zalriza.android.one.pelririo.modules.galmerex

import credentials.MobileCredentials
import credentials.ProviderCredentials

/**
 * A data class that holds the credentials used to authenticate at the internet provider.
 * [toString] masks the secret values.
 */
data class ProviderAuthenticationCredentials(
    private val username: String? = null,
    private val password: String? = null,
    private val startCode: String? = null,
    private val fiberInstallationId: String? = null,
    private val lineIdentification: String? = null,
    private val userNumber: String? = null,
    private val mobile: MobileCredentials? = null,
) : ProviderCredentials {
    /**
     * The properties are private because public ones would generate getters with the same JVM
     * signatures as these overrides.
     */
    override fun getUsername(): String? {
        return username
    }

    override fun getPassword(): String? {
        return password
    }

    override fun getStartCode(): String? {
        return startCode
    }

    override fun getFiberInstallationId(): String? {
        return fiberInstallationId
    }

    override fun getLineIdentification(): String? {
        return lineIdentification
    }

    override fun getUserNumber(): String? {
        return userNumber
    }

    override fun getMobile(): MobileCredentials? {
        return mobile
    }

    /**
     * Replaces the data class's generated toString so that username, password, startCode and
     * userNumber are printed as [SECRET]; the other fields are printed as-is, and mobile uses its
     * own toString.
     */
    override fun toString(): String {
        return "ProviderAuthenticationCredentials(username=[SECRET], password=[SECRET], startCode=[SECRET], fiberInstallationId=$fiberInstallationId, lineIdentification=$lineIdentification, userNumber=[SECRET], mobile=$mobile)"
    }
}
