/*
 * Receives Firebase push messages and routes them by content. A payload with a non-empty aad entry
 * is a box message: it is matched to a stored config, decrypted with that config's key and passed
 * to the onMessage callback. Without aad, a client_secret entry is decrypted with the MFDN
 * registration key to finish setup, and any other payload is treated as the ARS registration
 * reply. Token refreshes go to whichever registration backend is configured. Each entry point does
 * nothing until AcmRegistry is initialized, and parse or decrypt failures are logged and reported
 * through the analytics tracker rather than thrown.
 */
package de.zalriza.android.acm.services

import app.acm2.AcmRegistry
import app.acm2.LogLevel
import app.encoding.Base64Helper
import acmmodel.AadMessage
import acmmodel.AcmMessage
import acmmodel.ProtectedHeader
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import de.zalriza.android.acm.model.RelayResponse
import kotlin.text.contains
import kotlin.text.split

open class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Messages that arrive before the registry is set up are dropped, since every branch below
        // reads AcmRegistry.callbacks.
        if (AcmRegistry.isInitialized().not())
            return

        val hasAad = message.getData().hasAad()

        AcmRegistry.callbacks.config.debug(
            LOG_TAG,
            "message received: " + if (hasAad) "with AAD" else "without AAD"
        )

        if (hasAad) {
            handleGcmMessage(message.getData(), message.getPriority() == RemoteMessage.PRIORITY_HIGH)
        } else {
            // Without AAD, the presence of client_secret decides between the MFDN setup reply and
            // the ARS initial registration reply.
            val encryptedClientSecret = message.getData().get("client_secret")

            if (encryptedClientSecret == null) {
                handleInitialRegistration(message.getData())
            } else {
                decryptClientSecret(encryptedClientSecret)
            }
        }
    }

    override fun onNewToken(token: String) {
        if (AcmRegistry.isInitialized().not())
            return

        // The token itself is not written to the log.
        AcmRegistry.callbacks.config.debug(LOG_TAG, "Refreshed token: SECRET")
        when (AcmRegistry.backend) {
            AcmRegistry.RegistrationBackend.ARS -> {
                ArsAppRegisterService.enqueueRefreshWork(this)
            }
            AcmRegistry.RegistrationBackend.MFDN -> {
                MfdnAppRegisterService.onTokenRefreshed(this)
            }
        }
    }

    /**
     * Completes MFDN setup through AcmRegistry.finishSetup, passing null on success or the caught
     * exception on failure.
     */
    private fun decryptClientSecret(encryptedClientSecretString: String) {
        AcmRegistry.callbacks.config.debug(LOG_TAG, "Received client_secret.")
        val encryptionKey = MfdnAppRegisterService.getRegistrationKey()

        // An empty registration key means no registration is pending, so the message is ignored
        // without calling finishSetup.
        if (encryptionKey.isEmpty()) {
            AcmRegistry.callbacks.config.info(LOG_TAG, "Not waiting for app registering response.")
            return
        }

        // For "a.b.c.d.e" the five parts map in order to protected, aad, iv, ciphertext and tag;
        // four or six parts are rejected.
        val strings = encryptedClientSecretString.split(".")

        if (strings.size != 5) {
            AcmRegistry.callbacks.config.info(LOG_TAG, "Unable to divide encrypted secret into 5 parts.")
            return
        }

        val secretHash = HashMap<String, String>()

        secretHash["protected"] = strings[0]
        secretHash["aad"] = strings[1]
        secretHash["iv"] = strings[2]
        secretHash["ciphertext"] = strings[3]
        secretHash["tag"] = strings[4]

        try {
            // The decrypted JSON must be an object with a string client_secret; a missing field,
            // non-object JSON or a decrypt error all fall into the catch below.
            val decryptedString = AcmRegistry.callbacks.cryptoProvider.decrypt(secretHash, "A256GCM", encryptionKey)
            val clientSecret = JsonParser.parseString(decryptedString)
                    .asJsonObject
                    .get("client_secret").asString

            AcmRegistry.callbacks.setClientSecret(clientSecret)
            AcmRegistry.finishSetup(null)
        } catch (e: Exception) {
            AcmRegistry.callbacks.config.info(LOG_TAG, "Failed to decrypt client secret.")
            AcmRegistry.finishSetup(e)
        }
    }

    /**
     * Handles box messages: the AAD identifies the box, a matching stored config supplies the key,
     * and the protected header supplies the algorithm.
     */
    private fun handleGcmMessage(
        payload: MutableMap<String, String>,
        isPriorityHigh: Boolean,
    ) {

        // parse AAD

        val aad = try {
            // Missing or malformed AAD is logged and the message is dropped without an analytics
            // report.
            parseAadMessage(payload)
        } catch (e: Exception) {
            AcmRegistry.callbacks.config.error(LOG_TAG, "", e)
            return
        }

        // A message whose AAD has no box id is ignored without logging.
        val boxId = aad.boxId ?: return

        val decrypted = try {
            // For a box migration event a box id shorter than 10 characters makes substring throw, which the
            // catch below logs and reports as MESSAGE_FAILED.
            val config = if (aad.type == AcmMessage.BoxMigrationEvent) {
                // for this type only the last 10 characters of the box id are compared
                val smallerBoxId = boxId.substring(boxId.length - 10)
                AcmRegistry.callbacks.findConfig { it.endsWith(smallerBoxId) }
            } else {
                // Every other message type needs an exact box id match.
                AcmRegistry.callbacks.findConfig(boxId::equals)
            }

            // The return below leaves handleGcmMessage entirely, so messages for unknown boxes are
            // not reported as failures.
            if (config == null) {
                AcmRegistry.callbacks.config.info(LOG_TAG, "received GCM for box not registered, id: $boxId")
                return
            }

            // parse GCM message

            readProtectedHeader(payload)?.let { protectedAlgorithm ->
                return@let AcmRegistry.callbacks.cryptoProvider.decrypt(payload, protectedAlgorithm, config.key)
            }
        } catch (e: Exception) {
            // Any exception from config lookup, header parsing or decryption is logged, reported
            // as MESSAGE_FAILED, and yields null.
            AcmRegistry.callbacks.config.error(LOG_TAG, "", e)
            notifyUser(LogLevel.MESSAGE_FAILED, e.message)
            null
        }

        // A null result also covers an unsupported algorithm, for which readProtectedHeader has
        // already reported the failure.
        if (decrypted == null || decrypted.isEmpty())
            return

        // boxId and aad.boxId hold the same value here; the token is read from the AAD.
        AcmRegistry.callbacks.onMessage(AcmMessage(boxId, aad.token!!, aad.boxId, aad.type, isPriorityHigh, decrypted))
    }

    /**
     * Handles the ARS registration reply: the payload is decrypted with this installation's
     * instance token as the key, parsed into RelayResponse, and forwarded for activation only when
     * all three secret fields pass stringCipher.isEncrypted.
     */
    private fun handleInitialRegistration(payload: MutableMap<String, String>) {
        val pushInstanceToken = ArsAppRegisterService.Companion.getInstanceToken(this)

        try {
            AcmRegistry.callbacks.config.debug(LOG_TAG, "Trying to parse initial AVM App registration message")
            // For an unsupported algorithm the reply is dropped without a REGISTRATION_FAILED
            // report, because readProtectedHeader has already reported MESSAGE_FAILED.
            val encryptionAlgorithm = readProtectedHeader(payload) ?: return
            val encryptionKey = pushInstanceToken
            val decrypted = AcmRegistry.callbacks.cryptoProvider.decrypt(payload, encryptionAlgorithm, encryptionKey)
            val avmResponse = GsonBuilder().create().fromJson(decrypted, RelayResponse::class.java)

            // A null field makes !! throw, and the catch reports that as a registration failure,
            // the same as a failed check.
            val encryptedAvmAddress = AcmRegistry.callbacks.stringCipher.isEncrypted(avmResponse.appRelayAddress!!)
            val encryptedAvmPassword = AcmRegistry.callbacks.stringCipher.isEncrypted(avmResponse.appToken!!)
            val encryptedAppPassword = AcmRegistry.callbacks.stringCipher.isEncrypted(avmResponse.appRelayPassword!!)
            val validRequest = encryptedAvmAddress && encryptedAvmPassword && encryptedAppPassword

            if (validRequest) {
                AcmRegistry.callbacks.config.debug(LOG_TAG, "Parsing seems successful")
                ArsAppRegisterService.startActivateCommand(this, avmResponse)

            } else {
                val msg = "AvmAppResponse not cryptable - address: $encryptedAvmAddress token: $encryptedAvmPassword password: $encryptedAppPassword"
                // Throwing sends the failed check through the same catch as parse and decrypt
                // errors.
                throw IllegalArgumentException(msg)
            }
        } catch (e: Exception) {
            AcmRegistry.callbacks.config.error(LOG_TAG, "", e)
            notifyUser(LogLevel.REGISTRATION_FAILED, e.message)
        }
    }

    /**
     * @return null if message should not be decrypted
     */
    private fun readProtectedHeader(payload: Map<String, String>): String? {
        // A missing protected entry throws instead of returning null, so callers treat it as an
        // error; null is reserved for an algorithm that the crypto provider cannot handle.
        val base64Protected = payload.get("protected") ?: throw IllegalArgumentException("GCM Data has no protected header")
        val protectedHeaderJson = Base64Helper.decode(base64Protected)
        val protectedHeader: ProtectedHeader = GsonBuilder().create().fromJson(protectedHeaderJson, ProtectedHeader::class.java)
        val algorithm = protectedHeader.getAlg()

        // Only A256GCM is checked against supportedAlgorithms; any other algorithm name is
        // returned unchecked and left to decrypt.
        if ("A256GCM" == algorithm && !AcmRegistry.callbacks.cryptoProvider.supportedAlgorithms().contains("A256GCM")) {
            AcmRegistry.callbacks.config.info(LOG_TAG, "GCM Message cannot be decrypted with API Level 19 and AES256GCM.")
            notifyUser(LogLevel.MESSAGE_FAILED, "GCM Message cannot be decrypted with API Level 19 and AES256GCM.")
            return null
        }

        return algorithm
    }

    /**
     * Base64-decodes the aad entry and maps its JSON onto AadMessage; a missing entry throws, so
     * handleGcmMessage drops the message.
     */
    private fun parseAadMessage(payload: Map<String, String>): AadMessage {
        return payload.get("aad")
            ?.let(Base64Helper::decode)
            ?.let { GsonBuilder().create().fromJson(it, AadMessage::class.java) }
            ?: throw IllegalArgumentException("Message did not contain AAD.")
    }

    private fun notifyUser(logLevel: Int,  message: String?) {
        AcmRegistry.callbacks.analyticsTracker.track(getString(LogLevel.ANALYTICS_CATEGORY), getString(logLevel), message)
    }

    private fun Map<String, String>.hasAad(): Boolean {
        // A missing key or an empty string gives false, and any non-empty value such as "x" gives
        // true.
        return this["aad"]?.isEmpty()?.not() ?: false
    }

    companion object {
        /**
         * The fully qualified class name is the tag for each log call in this class.
         */
        private val LOG_TAG = MessagingService::class.java.name
    }
}
