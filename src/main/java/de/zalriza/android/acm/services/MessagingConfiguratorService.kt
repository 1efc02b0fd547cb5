/*
 * Turns a relay response into client credentials, saves them as the device's configuration, then
 * reports setup finished. Command 2 carries the response from the register service and configures
 * right away. Command 1 carries nothing: with the ARS backend it configures from the stored active
 * response when no device config exists yet, or starts ARS registration, which later sends command
 * 2; with the MFDN backend it only starts that service's registration.
 */
package de.zalriza.android.acm.services

import acmmodel.CallbackConfig
import acmmodel.ConfigCredentials
import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.encoding.Base64Helper
import de.zalriza.android.acm.model.RelayResponse
import app.acm2.AcmRegistry
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Service for ACMs configuration from the relay response.
 * - Starts ARS or MFDN registration depending on the registration backend
 * - Fetches client credentials based on the response fields and saves them
 */
class MessagingConfiguratorService : IntentService(TAG) {
    companion object {
        private val TAG: String = MessagingConfiguratorService::class.java.name

        fun startConfigureCommand(context: Context, relayResponse: RelayResponse) {
            context.startService(Intent(context, MessagingConfiguratorService::class.java)
                    .putExtra("de.zalriza.android.acm.extra.COMMAND", 2)
                    .putExtra("de.zalriza.android.acm.extra.RESPONSE", relayResponse))
        }

        fun startConfigureOnlyCommand(context: Context) {
            context.startService(Intent(context, MessagingConfiguratorService::class.java)
                    .putExtra("de.zalriza.android.acm.extra.COMMAND", 1))
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown value reaches the else branch; the thrown exception is
        // logged and ends setup.
        val command: Int = intent?.getIntExtra("de.zalriza.android.acm.extra.COMMAND", 0) ?: 0

        try {
            when (command) {
                1 -> {
                    handleConfigureCommand()
                }

                2 -> {
                    handleRegisteredCommand(intent!!.getParcelableExtra<RelayResponse>("de.zalriza.android.acm.extra.RESPONSE")!!)
                }

                else -> throw IllegalStateException("Unknown command: $command")
            }
        } catch (ex: Exception) {
            logError("", ex)
            AcmRegistry.finishSetup(ex)
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun fetchConfigCredentials(relayResponse: RelayResponse): CallbackConfig {
        // First 16 bytes of the password's SHA-256 digest, Base64 encoded, are passed as crypto server password
        val digest = MessageDigest.getInstance("SHA-256")
        // SHA-256 yields 32 bytes, so the first half is kept; a null password throws
        // NullPointerException, which configureAndStore catches and passes to finishSetup.
        val cryptoServerPass = digest.digest(relayResponse.appRelayPassword!!.toByteArray(StandardCharsets.UTF_8)).copyOfRange(0, 16)
        val cryptoServerPassBase64 = Base64Helper.encode(cryptoServerPass)
        // A null result from createCredentials becomes an IOException, so callers see a single
        // failure path.
        return AcmRegistry.callbacks.createCredentials(
                AcmRegistry.getUdn(),
                AcmRegistry.callbacks.cryptoProvider.secret,
                relayResponse.appRelayAddress!!,
                cryptoServerPassBase64)
                ?: throw IOException("callback failed")
    }

    private fun configureAndStore(relayResponse: RelayResponse) {
        logInfo("configure")

        try {
            val callbackConfig = fetchConfigCredentials(relayResponse)
            val configCredentials = ConfigCredentials(callbackConfig.getClientId(), callbackConfig.getClientSecret())
            AcmRegistry.callbacks.saveConfig(AcmRegistry.getUdn(), configCredentials)
            logInfo("configured")
            // finishSetup(null) reports success; the catch below reports failure with the
            // exception.
            AcmRegistry.finishSetup(null)
        } catch (ex: Exception) {
            logError("Failed to configure", ex)
            AcmRegistry.finishSetup(ex)
        }
    }

    /** Log message at debug level */
    private fun logInfo(message: String) {
        return AcmRegistry.callbacks.config.debug(TAG, message)
    }

    /** Log error with exception */
    private fun logError(message: String, exception: Exception) {
        return AcmRegistry.callbacks.config.error(TAG, message, exception)
    }

    private fun handleConfigureCommand() {
        logInfo("configure command")

        when (AcmRegistry.backend) {
            AcmRegistry.RegistrationBackend.ARS -> {
                // Null means registration is not DONE or the stored response lacks a token, so
                // registration starts instead.
                val registerResponse = ArsAppRegisterService.loadActiveRelayResponse(this)
                if (registerResponse != null) {
                    // An existing device config means credentials were already saved, so nothing
                    // is fetched again.
                    val config = AcmRegistry.callbacks.getDeviceConfig(AcmRegistry.getUdn())
                    if (config == null) {
                        configureAndStore(registerResponse)
                    } else {
                        logInfo("already configured")
                    }
                } else {
                    ArsAppRegisterService.startRegisterCommand(this)
                }
            }

            AcmRegistry.RegistrationBackend.MFDN -> {
                MfdnAppRegisterService.startRegisterCommand(this)
            }
        }
    }

    private fun handleRegisteredCommand(relayResponse: RelayResponse) {
        logInfo("registering done command")
        // Unlike the configure-only path, this does not check for an existing device config, so
        // each such command fetches and saves credentials again.
        configureAndStore(relayResponse)
    }
}
