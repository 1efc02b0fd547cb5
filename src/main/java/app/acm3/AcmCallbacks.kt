/*
 * Declares what a host hands to the ACM library: client id, box address and client secret, a
 * logger, an analytics tracker, a crypto provider and a string cipher, storage and creation of
 * per-device config credentials, and callbacks for responses, errors, messages and result codes.
 */
package app.acm3

import acmmodel.AcmMessage as AcmMessageData
import acmmodel.AcmResponse
import acmmodel.CallbackConfig
import acmmodel.ConfigCredentials

interface AcmCallbacks {

    // region config data

    val clientId: String

    val avmAddress: String

    val clientSecret: String

    /**
     * setClientSecret, onResponse and the deviceUdns getter have default bodies that throw
     * NotImplementedError mentioning MFDN-Mode, so an implementation that does not override them
     * fails as soon as the library calls one.
     */
    fun setClientSecret(clientSecret: String) {
        throw NotImplementedError(
            "You are using ACM-lib in MFDN-Mode. " +
                    "Please implement the corresponding callbacks!"
        )
    }

    fun onResponse(response: AcmResponse, cached: Boolean) {
        throw NotImplementedError(
            "You are using ACM-lib in MFDN-Mode. " +
                    "Please implement the corresponding callbacks!"
        )
    }

    // endregion

    // region implemented data

    val config: Logger

    val analyticsTracker: AnalyticsTracker

    fun clearSession()

    val cryptoProvider: CryptoProvider

    val stringCipher: StringCipher

    // endregion

    // region box data

    val deviceUdns: List<String>
        get() = throw NotImplementedError(
            "You are using ACM-lib in MFDN-Mode. " +
                    "Please implement the corresponding callbacks!"
        )

    fun getDeviceConfig(udn: String): ConfigCredentials?

    fun findConfig(isRequestedSenderId: (String) -> Boolean): ConfigCredentials?

    fun saveConfig(udn: String, config: ConfigCredentials)

    fun createCredentials(
        udn: String,
        cryptAlgorithms: String,
        appAvmAddress: String,
        appAvmPasswordHash: String
    ): CallbackConfig?

    // endregion

    fun onError(udn: String, exception: Exception)

    fun onMessage(acmMessage: AcmMessageData)

    fun onResult(resultCode: Int)
}
