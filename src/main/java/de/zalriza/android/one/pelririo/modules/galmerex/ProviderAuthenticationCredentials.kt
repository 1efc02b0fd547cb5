package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.ManagedNetworkConfig as ProviderCredentials
import app.tariff.WanConnection as MobileCredentials

/**
 * A data class that holds the credentials used to authenticate at the internet provider.
 * [toString] masks the secret values.
 */
data class ProviderAuthenticationCredentials(
    override val username: String? = null,
    override val password: String? = null,
    override val startCode: String? = null,
    override val fiberInstallationId: String? = null,
    override val lineIdentification: String? = null,
    override val userNumber: String? = null,
    override val mobile: MobileCredentials? = null,
) : ProviderCredentials {
    /**
     * Replaces the data class's generated toString so that username, password, startCode and
     * userNumber are printed as [SECRET]; the other fields are printed as-is, and mobile uses its
     * own toString.
     */
    override fun toString(): String {
        return "ProviderAuthenticationCredentials(username=[SECRET], password=[SECRET], startCode=[SECRET], fiberInstallationId=$fiberInstallationId, lineIdentification=$lineIdentification, userNumber=[SECRET], mobile=$mobile)"
    }
}
